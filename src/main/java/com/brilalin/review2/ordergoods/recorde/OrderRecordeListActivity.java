/*
 * Shows a paged, filterable list of goods order records and passes user input to
 * OrderRecordeListPresenter, which holds the filter state and sends the requests. Tapping the
 * store, status or template bar turns its arrow up and asks the presenter for options, which come
 * back through showSelectDialog. The chosen item arrives as a RecordeSelectEvent on the event bus,
 * is stored in the presenter and triggers a reload of page one. The date buttons open a picker
 * whose result is checked against the other bound before reloading. Pull-to-refresh and load-more
 * change presenter.pageNo, and setRecordListData or loadFailed stop the indicators and feed the
 * adapter.
 */
package com.brilalin.review2.ordergoods.recorde;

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
import com.brilalin.review2.ordergoods.orderdetail.OrderDetailActivity;
import com.brilalin.review2.ordergoods.orderdetail.CheckOrderSuccessEvent;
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

public class OrderRecordeListActivity extends BaseActivity<RecordeListView, OrderRecordeListPresenter<RecordeListView>> implements View.OnClickListener,
        RecordeListView, OnRefreshLoadMoreListener, OnDateSetListener {

    /**
     * Starts this screen from the given activity with no extras, so it opens with the presenter's
     * default filters.
     */
    public static void newInstance(Activity activity) {
        Intent it = new Intent(activity, OrderRecordeListActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_good_recorde;
    }

    @Override
    protected OrderRecordeListPresenter<RecordeListView> createPresenter() {
        return new OrderRecordeListPresenter<>();
    }

    private LinearLayout select_order_unit;//选择门店
    private TextView order_unit;
    private ImageView arrow_unit;

    private LinearLayout select_order_status;//选择状态
    private TextView order_status;
    private ImageView arrow_status;

    private LinearLayout select_order_type;//选择模版
    private TextView order_type;
    private ImageView arrow_type;

    private Button select_start_time;  //开始时间
    private Button select_end_time;//结束时间

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recorde_list;

    private LinearLayoutManager mLayoutManager;
    private OrderRecordeListAdapter mAdapter;

    @Override
    public int getMainContentResId() {
        return R.layout.activity_recorde_list;
    }

    @Override
    public void showLoading() {
        super.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        super.closeLoadingDialog();
    }

    /**
     * Binds the views, wires the refresh listener, layout manager and adapter, and makes this
     * activity the click listener for the three filter bars and two date buttons. This must happen
     * before any presenter result arrives, because setRecordListData uses refreshLayout,
     * mLayoutManager and mAdapter. It ends by requesting page one with the loading dialog.
     */
    @Override
    protected void initView() {
        select_order_unit = findViewById(R.id.select_order_unit);//选择门店
        order_unit = findViewById(R.id.order_unit);
        arrow_unit = findViewById(R.id.arrow_unit);

        select_order_status = findViewById(R.id.select_order_status);//选择状态
        order_status = findViewById(R.id.order_status);
        arrow_status = findViewById(R.id.arrow_status);

        select_order_type = findViewById(R.id.select_order_type);//选择模版
        order_type = findViewById(R.id.order_type);
        arrow_type = findViewById(R.id.arrow_type);

        select_start_time = findViewById(R.id.select_start_time);//开始时间
        select_end_time = findViewById(R.id.select_end_time);//结束时间

        refreshLayout = findViewById(R.id.refreshLayout);
        recorde_list = findViewById(R.id.recorde_list);//记录列表

        refreshLayout.setOnRefreshLoadMoreListener(this);
        mLayoutManager = new LinearLayoutManager(getCtx());
        recorde_list.setLayoutManager(mLayoutManager);
        // The adapter gets this activity as its RecordeListView, so rows are inflated with
        // getCtx() and each holder receives the same view.
        mAdapter = new OrderRecordeListAdapter(OrderRecordeListActivity.this);
        recorde_list.setAdapter(mAdapter);

        select_order_unit.setOnClickListener(this);
        select_order_status.setOnClickListener(this);
        select_order_type.setOnClickListener(this);
        select_start_time.setOnClickListener(this);
        select_end_time.setOnClickListener(this);

        //加载默认数据
        mPresenter.loadRecords(true);
    }

    /**
     * The presenter calls this with a select type (1 store, 2 status, 3 template) and an option
     * list whose isSelected flags it has already set. Both go to RecordeSelectDialog through its
     * arguments bundle. The handlers below react to RecordeSelectEvent and
     * RecordeSelectDismissEvent, which carry the same type code.
     */
    @Override
    public void showSelectDialog(int selectType, ArrayList<RecordeBaseModle> data) {
        RecordeSelectDialog fragment = new RecordeSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_RECORDE_SELECT_TYPE", selectType);
        bundle.putParcelableArrayList("EXTRA_RECORDE_SELECT_LIST", data);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), RecordeSelectDialog.class.getSimpleName());
    }

    /**
     * A page number of 1 or less means a fresh query, so the refresh spinner stops and the list
     * jumps to the top. For later pages, an empty or null result ends load-more with no more data;
     * otherwise only the load-more indicator stops. The adapter then replaces or appends rows
     * using the same page number.
     */
    @Override
    public void setRecordListData(ArrayList<RecoredItemModle> data, int pageNo) {
        if (pageNo <= 1) {
            refreshLayout.finishRefresh();
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            if (data == null || data.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        mAdapter.setData(data, pageNo);
    }

    /**
     * Only stops the matching indicator and keeps the rows already shown. For a failed load-more,
     * the presenter has already stepped pageNo back before calling this.
     */
    @Override
    public void loadFailed(int pageNo) {
        if (pageNo <= 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void jumpToOrderDetail(RecoredItemModle modle) {
        OrderDetailActivity.newInstance(getCtx(), modle);
    }

    /**
     * Store and template options may need a network fetch, so they go through loadOptions. Status
     * options are built locally and shown at once. For the dates, pickerType is stored on the
     * presenter first because onDateSet reads it to learn which bound was picked. The codes 1 to 5
     * stand for store, status, template, start and end throughout.
     */
    @Override
    public void onClick(View v) {
        if (v == select_order_unit) {//选择门店
            arrowUpAnim(arrow_unit);
            mPresenter.loadOptions(1);
        } else if (v == select_order_status) {//选择记录状态
            arrowUpAnim(arrow_status);
            mPresenter.buildStatusList();
            mPresenter.showOptionDialog(2, mPresenter.statusList);
        } else if (v == select_order_type) {//选择模版
            arrowUpAnim(arrow_type);
            mPresenter.loadOptions(3);
        } else if (v == select_start_time) {
            mPresenter.pickerType = 4;
            showDatePick(4);
        } else if (v == select_end_time) {
            mPresenter.pickerType = 5;
            showDatePick(5);
        }
    }

    //选择开始或结束日期
    private void showDatePick(int pickerType) {
        // The wheel opens on the bound already chosen, or on the current time while that bound is
        // still -1 (unset).
        long initMillis = 0;
        if(pickerType==4){
            initMillis=mPresenter.startTime==-1?System.currentTimeMillis():mPresenter.startTime;
        }else if(pickerType==5){
            initMillis=mPresenter.endTime==-1?System.currentTimeMillis():mPresenter.endTime;
        }
        // The selectable range runs from now minus 5*365 days (157,680,000,000 ms) to now plus
        // 10*365 days. Only year, month and day are shown, and the picked time goes to onDateSet
        // on this activity.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(OrderRecordeListActivity.this)
                .setCancelStringId(getString(R.string.picker_cancel))
                .setSureStringId(getString(R.string.picker_sure))
                .setTitleStringId(getString(R.string.picker_title))
                .setYearText(getString(R.string.picker_year))
                .setMonthText(getString(R.string.picker_month))
                .setDayText(getString(R.string.picker_day))
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - 3600L * 24 * 365 * 5 * 1000)
                .setMaxMillseconds(System.currentTimeMillis() + 3600L * 24 * 365 * 10 * 1000)
                .setCurrentMillseconds(initMillis)
                .setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setToolBarTextColor(getResources().getColor(R.color.colorPrimary))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.color_666666))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(18)
                .build();
        mDialogAll.show(getSupportFragmentManager(), TimePickerDialog.class.getSimpleName());
    }

    /**
     * 用于显示日期
     */
    private void setDateTime(String startTime, String endTime) {
        // A null argument leaves that bound and its button unchanged, so onDateSet can update one
        // side only. An empty string resets the label to the plain caption; otherwise the caption
        // is followed by the yyyy-MM-dd date.
        if(startTime!=null){
            mPresenter.startDate=startTime;
            select_start_time.setText(TextUtils.isEmpty(mPresenter.startDate)?"开始日期":String.format("开始日期:%s",mPresenter.startDate));
        }
        if(endTime!=null){
            mPresenter.endDate=endTime;
            select_end_time.setText(TextUtils.isEmpty(mPresenter.endDate)?"结束日期":String.format("结束日期:%s",mPresenter.endDate));
        }
    }

    /**
     * Writes the chosen option's name into the matching filter bar. A null item restores the
     * default prompt, and an item of the wrong model class for its type leaves the text as it was.
     */
    private void setSelectedView(int selectType, RecordeBaseModle modle) {
        switch (selectType) {
            case 1:
                if (modle == null) {
                    order_unit.setText(getString(R.string.select_order_unit));
                } else {
                    if (modle instanceof StoreModle) {
                        StoreModle storeModle = (StoreModle) modle;
                        order_unit.setText(storeModle.store_name);
                    }
                }
                break;
            case 2:
                if (modle == null) {
                    order_status.setText(getString(R.string.select_order_status));
                } else {
                    if (modle instanceof StatusModle) {
                        StatusModle statusModle = (StatusModle) modle;
                        order_status.setText(statusModle.status);
                    }
                }
                break;
            case 3:
                if (modle == null) {
                    order_type.setText(getString(R.string.select_order_type));
                } else {
                    if (modle instanceof TemplateModle) {
                        TemplateModle templateModle = (TemplateModle) modle;
                        order_type.setText(templateModle.template_name);
                    }
                }
                break;
        }
    }

    /**
     * Day-precision format used by onDateSet both for display strings and for comparing the
     * bounds. The pattern is a zero-padded year-month-day, so comparing two formatted strings also
     * orders their dates.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onDateSet(TimePickerDialog dialog, long millseconds) {
        // Checks and stores one bound of the date range, then reloads page one. A start date is
        // cut to midnight before it is compared with the end date. A start later on the same day
        // as the end therefore passes, while any later day is rejected with a toast and nothing is
        // stored. For an end date, the stored start string is compared with the picked day's
        // string to the same effect.
        String startDate=null;
        String endDate=null;
        Date date = new Date(millseconds);
        if(mPresenter.pickerType==4){
            if(!TextUtils.isEmpty(mPresenter.endDate)){
                try {
                    Date d=sf.parse(mPresenter.endDate);
                    if(sf.parse(sf.format(date)).getTime()>d.getTime()){//同在当天0点比较
                        ToastUtil.Companion.getInstance().showToast("起始时间不能大于终止时间");
                        return;
                    }
                }catch (Exception e){
                    Log.e("onDateSet",e.getMessage());
                }
            }
            // The raw millis only let the picker reopen on this value. The yyyy-MM-dd string set
            // through setDateTime is what loadRecords sends.
            mPresenter.startTime=millseconds;
            startDate=millseconds==-1?"":sf.format(date);
        }else if(mPresenter.pickerType==5){
            if(!TextUtils.isEmpty(mPresenter.startDate)&&mPresenter.startDate.compareTo(sf.format(date))>0){
                ToastUtil.Companion.getInstance().showToast("起始时间不能大于终止时间");
                return;
            }
            mPresenter.endTime=millseconds;
            endDate=millseconds==-1?"":sf.format(date);
        }
        // Only the side just picked is non-null here, so the other bound is kept.
        setDateTime(startDate,endDate);
        // Restarting at page one makes the adapter replace the list instead of appending to it.
        mPresenter.pageNo=1;
        mPresenter.loadRecords(true);
    }

    /**
     * Handles a choice from the option dialog: updates the bar text, stores the choice in the
     * presenter (which also clears every isSelected flag) and reloads page one with the loading
     * dialog.
     */
    @Subscribe
    public void onRecordeSelectEvent(RecordeSelectEvent event) {
        setSelectedView(event.type, event.itemModle);
        mPresenter.selectOption(event.type, event.itemModle);
        mPresenter.pageNo = 1;
        mPresenter.loadRecords(true);
    }


    /**
     * When the option dialog is dismissed, the matching arrow turns back down. Types outside 1 to
     * 3 are ignored.
     */
    @Subscribe
    public void onRecordeSelectCancelEventt(RecordeSelectDismissEvent event) {
        switch (event.type) {
            case 1:
                arrowDownAnim(arrow_unit);
                break;
            case 2:
                arrowDownAnim(arrow_status);
                break;
            case 3:
                arrowDownAnim(arrow_type);
                break;
        }
    }

    /**
     * Removes the record carried by the event from the adapter. delete sends no change
     * notification, so the full refresh here is what makes the removal visible.
     */
    @Subscribe
    public void onCheckOrderSuccessEvent(CheckOrderSuccessEvent event) {
        mAdapter.delete(event.itemModle);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh reloads page one without the loading dialog, because the refresh header
     * already shows progress.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.pageNo = 1;
        mPresenter.loadRecords(false);
    }

    /**
     * pageNo is advanced before the request. If that page fails, the presenter steps it back, so
     * the next load-more asks for the same page again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.pageNo += 1;
        mPresenter.loadRecords(false);
    }

    /**
     * Turns the arrow 180 degrees about its centre over 300 ms. fillAfter keeps it flipped until
     * arrowDownAnim turns it back from 180 to 0.
     */
    private void arrowUpAnim(View arrow) {
        RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    private void arrowDownAnim(View arrow) {
        RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

    /**
     * The presenter passes this owner to the HTTP layer with every request.
     */
    @Nullable
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Used by the presenter's view calls, by the adapter to inflate rows and by
     * OrderDetailActivity.newInstance for navigation.
     */
    @Nullable
    @Override
    public Activity getCtx() {
        return this;
    }
}
