/*
 * Shows a paged list of orders that can be filtered by store, status, order template and a start
 * and end date. Taps on the filter rows go to the presenter, which opens selector dialogs, or they
 * open a date picker. The choices come back through onDateSet and the @Subscribe event methods,
 * which update the labels, write the presenter's filter state, reset the page to 1 and reload. The
 * presenter hands results back through setQCListData and loadFailed, which close the refresh or
 * load-more indicator and pass rows to the adapter. The presenter's public fields (pageIndex,
 * pickerType, startTime, endTime, startDate, endDate) are read and written here directly.
 */
package com.brilalin.review2.qc.list;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;
import com.brilalin.review2.model.ordergoods.StatusModle;
import com.brilalin.review2.model.ordergoods.StoreModle;
import com.brilalin.review2.model.ordergoods.TemplateModle;
import com.brilalin.review2.ordergoods.orderdetail.CheckOrderSuccessEvent;
import com.brilalin.review2.ordergoods.recorde.RecordeSelectDialog;
import com.brilalin.review2.ordergoods.recorde.RecordeSelectDismissEvent;
import com.brilalin.review2.ordergoods.recorde.RecordeSelectEvent;
import com.brilalin.review2.qc.qcorderdetail.QCOrderDetailActivity;
import com.jzxiang.pickerview.TimePickerDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.jzxiang.pickerview.data.Type;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class QCListActivity extends BaseActivity<QCListView, QCListPresenter<QCListView>> implements View.OnClickListener
        , QCListView, OnRefreshLoadMoreListener, OnDateSetListener {
    /**
     * Each filter row opens a selector. Its TextView shows the current choice, and its arrow
     * ImageView is turned up while the selector is open and turned back when the dialog is
     * dismissed.
     */
    private LinearLayout select_order_unit, select_order_status, select_order_type;//选择单位；审核状态；单据类型
    private TextView order_unit, order_status, order_type;
    private Button select_start_time, select_end_time;
    private ImageView arrow_unit, arrow_status, arrow_type;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recorde_list;
    private QCOrderListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Formats the picked day as yyyy-MM-dd for both the button labels and the request dates.
     * onDateSet also uses it to parse the stored end date back into a Date.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Starts this screen from another activity with no extras, so every filter begins empty except
     * the fixed status set in initView.
     */
    public static void newInstance(Activity act) {
        Intent intent = new Intent(act, QCListActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected QCListPresenter<QCListView> createPresenter() {
        return new QCListPresenter<>();
    }

    @Override
    protected void initView() {
        select_order_unit = findViewById(R.id.select_order_unit);
        order_unit = findViewById(R.id.order_unit);
        arrow_unit = findViewById(R.id.arrow_unit);

        select_order_status = findViewById(R.id.select_order_status);
        order_status = findViewById(R.id.order_status);
        arrow_status = findViewById(R.id.arrow_status);

        select_order_type = findViewById(R.id.select_order_type);
        order_type = findViewById(R.id.order_type);
        arrow_type = findViewById(R.id.arrow_type);

        select_start_time = findViewById(R.id.select_start_time);
        select_end_time = findViewById(R.id.select_end_time);

        refreshLayout = findViewById(R.id.refreshLayout);
        recorde_list = findViewById(R.id.recorde_list);
        // Pull-to-refresh and load-more both report here: onRefresh reloads page 1, and onLoadMore
        // asks for the next page.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        mLayoutManager = new LinearLayoutManager(getCtx());
        recorde_list.setLayoutManager(mLayoutManager);
        mAdapter = new QCOrderListAdapter(this);
        recorde_list.setAdapter(mAdapter);

        select_order_unit.setOnClickListener(this);
        select_order_type.setOnClickListener(this);
        select_start_time.setOnClickListener(this);
        select_end_time.setOnClickListener(this);

        //默认加载门店未审单
        select_order_status.setEnabled(false);
        // The status row is disabled and gets no click listener, so this status stays fixed. Its
        // text equals the first entry of the presenter's statusNames.
        StatusModle statusModle = new StatusModle("门店未自审");
        setSelectedView(2, statusModle);
        // This must run before loadOrders, because loadOrders reads statusSelected to fill the
        // status parameter. It also sets the presenter's pickerType to 2.
        mPresenter.selectItem(2, statusModle);//让状态选择生效
        // The first load shows the loading dialog. Pull-to-refresh and load-more pass false
        // instead.
        mPresenter.loadOrders(true);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }


    /**
     * Type 4 edits the start date and type 5 the end date. The wheel opens on the last millis
     * picked for that side, or on the current time while that field is still -1. The range is a
     * fixed span before and after now, picked to the day.
     */
    private void showDatePick(int type) {
        long currentTime = 0;
        if (type == 4) {
            currentTime = mPresenter.startTime == -1 ? System.currentTimeMillis() : mPresenter.startTime;
        } else if (type == 5) {
            currentTime = mPresenter.endTime == -1 ? System.currentTimeMillis() : mPresenter.endTime;
        }
        new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.picker_cancel))
                .setSureStringId(getString(R.string.picker_sure))
                .setTitleStringId(getString(R.string.picker_title))
                .setYearText(getString(R.string.picker_year))
                .setMonthText(getString(R.string.picker_month))
                .setDayText(getString(R.string.picker_day))
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 157680000000l)
                .setMaxMillseconds(System.currentTimeMillis() + 315360000000l)
                .setCurrentMillseconds(currentTime)
                .setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setToolBarTextColor(getResources().getColor(R.color.colorPrimary))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.color_666666))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(18)
                .build()
                .show(getSupportFragmentManager(), TimePickerDialog.class.getSimpleName());
    }


    /**
     * Type 1 is the store label, 2 the status label and 3 the template label. A null item resets
     * the label to its prompt string. An item of the wrong model class leaves the text unchanged.
     */
    private void setSelectedView(int type, RecordeBaseModle itemModle) {
        switch (type) {
            case 1: {
                if (itemModle == null) {
                    order_unit.setText(getString(R.string.select_order_unit));
                    return;
                }
                if (itemModle instanceof StoreModle) {
                    order_unit.setText(((StoreModle) itemModle).store_name);
                }
            }
            break;
            case 2: {
                if (itemModle == null) {
                    order_status.setText(getString(R.string.select_order_status));
                    return;
                }
                if (itemModle instanceof StatusModle) {
                    order_status.setText(((StatusModle) itemModle).status);
                }
            }
            break;
            case 3: {
                if (itemModle == null) {
                    order_type.setText(getString(R.string.select_order_type));
                    return;
                }
                if (itemModle instanceof TemplateModle) {
                    order_type.setText(((TemplateModle) itemModle).template_name);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * A null argument leaves that side untouched, and onDateSet passes null for the side not being
     * edited. An empty string clears the stored date and restores the bare prompt text.
     */
    private void setDateTime(String startDateStr, String endDateStr) {
        if (startDateStr != null) {
            mPresenter.startDate = startDateStr;
            if (TextUtils.isEmpty(mPresenter.startDate)) {
                select_start_time.setText("开始日期");
            } else {
                select_start_time.setText(String.format("开始日期:%s", mPresenter.startDate));
            }
        }
        if (endDateStr != null) {
            mPresenter.endDate = endDateStr;
            if (TextUtils.isEmpty(mPresenter.endDate)) {
                select_end_time.setText("结束日期");
            } else {
                select_end_time.setText(String.format("结束日期:%s", mPresenter.endDate));
            }
        }
    }

    /**
     * The list items already carry the isSelected flags set by markSelectedAndShow. The type
     * travels with the dialog so the select and dismiss events can say which filter they belong
     * to.
     */
    @Override
    public void showSelectDialog(int type, ArrayList<RecordeBaseModle> list) {
        RecordeSelectDialog recordeSelectDialog = new RecordeSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_RECORDE_SELECT_TYPE", type);
        bundle.putParcelableArrayList("EXTRA_RECORDE_SELECT_LIST", list);
        recordeSelectDialog.setArguments(bundle);
        recordeSelectDialog.show(getSupportFragmentManager(), RecordeSelectDialog.class.getSimpleName());
    }

    /**
     * pageIndex is the page the request asked for, captured by the presenter, not the current
     * counter.
     */
    @Override
    public void setQCListData(ArrayList<RecoredItemModle> list, int pageIndex) {
        if (pageIndex <= 1) {
            refreshLayout.finishRefresh();
            // A new first page replaces the whole list, so the view jumps back to the top.
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            // A later page that is null or empty ends paging: the layout stops offering load-more
            // until the next refresh.
            if (list == null || list.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        mAdapter.setData(list, pageIndex);
    }

    /**
     * By this point the presenter has already rolled pageIndex back for a failed later page. This
     * method only closes the indicator that is running.
     */
    @Override
    public void loadFailed(int pageIndex) {
        if (pageIndex <= 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void jumpToOrderDetail(RecoredItemModle itemModle) {
        QCOrderDetailActivity.newInstance(getCtx(), itemModle);
    }

    /**
     * The status row has no listener, so only the store, template and two date controls arrive
     * here. The store and template selectors load through the presenter, which may first need a
     * network fetch.
     */
    @Override
    public void onClick(View v) {
        if (v == select_order_unit) {
            arrowUpAnim(arrow_unit);
            mPresenter.loadSelectorData(1);
        } else if (v == select_order_type) {
            arrowUpAnim(arrow_type);
            mPresenter.loadSelectorData(3);
        } else if (v == select_start_time) {
            // pickerType must be set before the picker opens because onDateSet reads it to know
            // which side was picked, and selectItem overwrites it with 1–3.
            mPresenter.pickerType = 4;
            showDatePick(4);
        } else if (v == select_end_time) {
            mPresenter.pickerType = 5;
            showDatePick(5);
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        Date date = new Date(millseconds);
        String start = null;
        String end = null;
        // The start date is checked against the end date and the end date against the start
        // date. The end date is parsed from its yyyy-MM-dd text, so the picked start is compared at
        // midnight of its day too. If parsing throws, the error is logged and the new start date is
        // still accepted.
        if (mPresenter.pickerType == 4) {
            if (!TextUtils.isEmpty(mPresenter.endDate)) {
                try {
                    Date endDate = sf.parse(mPresenter.endDate);
                    if (sf.parse(sf.format(date)).getTime() > endDate.getTime()) {//起始时间大于结束时间
                        ToastUtil.Companion.getInstance().showToast("起始时间不能大于终止时间");
                        return;
                    }
                } catch (Exception e) {
                    Log.e("onDateSet", e.getMessage());
                }
            }
            // The raw millis are kept so that the next showDatePick opens on this day.
            mPresenter.startTime = millseconds;
            start = millseconds == -1 ? "" : sf.format(date);
        } else if (mPresenter.pickerType == 5) {
            // Zero-padded yyyy-MM-dd strings sort in date order, so a plain string compare works.
            // The same day on both sides gives 0 and is allowed.
            if (!TextUtils.isEmpty(mPresenter.startDate) && mPresenter.startDate.compareTo(sf.format(date)) > 0) {
                ToastUtil.Companion.getInstance().showToast("起始时间不能大于终止时间");
                return;
            }
            mPresenter.endTime = millseconds;
            end = millseconds == -1 ? "" : sf.format(date);
        }
        setDateTime(start, end);
        // A new date range changes the result set, so paging restarts at page 1 with the loading
        // dialog.
        mPresenter.pageIndex = 1;
        mPresenter.loadOrders(true);//根据新的日期重置获取记录数据
    }


    /**
     * Restarts at page 1 without the dialog; the refresh header is the visible indicator.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.pageIndex = 1;
        mPresenter.loadOrders(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before the request. If that page fails, the presenter steps pageIndex
        // back so the next load-more asks for it again.
        mPresenter.pageIndex++;
        mPresenter.loadOrders(false);
    }

    /**
     * Handles a choice from the selector dialog. A null item clears that filter: the label returns
     * to its prompt and loadOrders sends an empty value for it.
     */
    @Subscribe
    public void onRecordeSelectEvent(RecordeSelectEvent event) {
        setSelectedView(event.type, event.itemModle);
        mPresenter.selectItem(event.type, event.itemModle);
        mPresenter.pageIndex = 1;
        mPresenter.loadOrders(true);
    }

    /**
     * Turns the arrow of the matching row back down. The arrow is only turned back when this
     * dismiss event arrives.
     */
    @Subscribe
    public void onRecordeSelectCancelEventt(RecordeSelectDismissEvent event) {
        switch (event.type) {
            case 1: {
                arrowDownAnim(arrow_unit);
            }
            break;
            case 2: {
                arrowDownAnim(arrow_status);
            }
            break;
            case 3: {
                arrowDownAnim(arrow_type);
            }
            break;
        }
    }

    /**
     * Removes an order once it has been checked, without reloading. Nothing changes if the adapter
     * holds no equal item.
     */
    @Subscribe
    public void onCheckOrderSuccessEvent(CheckOrderSuccessEvent event) {
        mAdapter.delete(event.itemModle);
    }

    /**
     * Flips the arrow 180° about its centre over 300 ms. fillAfter keeps it flipped until
     * arrowDownAnim turns it back from 180 to 0.
     */
    private void arrowUpAnim(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    private void arrowDownAnim(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_qclist;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_qclist;
    }

    /**
     * The presenter passes this owner to each HTTP call it makes.
     */
    @Nullable
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Nullable
    @Override
    public Activity getCtx() {
        return this;
    }
}
