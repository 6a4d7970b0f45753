/*
 * Shows the goods lines of one order record passed in through the Intent, with a title, a status
 * label and a pull-to-refresh, load-more list. initView reads the record, attaches
 * OrderGoodsListAdapter and asks OrderDetailPresenter for the first page behind a loading dialog.
 * Refresh sets the presenter's pageIndex to 1 and load-more increments it before each request. The
 * presenter then calls setGoodsListData or loadFailed with the page it asked for, which end the
 * matching refresh or load-more state.
 */
package com.brilalin.review2.ordergoods.orderdetail;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity<IOrderDetailView, OrderDetailPresenter<IOrderDetailView>> implements IOrderDetailView, OnRefreshLoadMoreListener {

    /**
     * Starts the screen for one record; the extra key must match the one getIntentExtras reads.
     */
    public static void newInstance(Activity activity, RecoredItemModle itemModle) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("EXTRA_RECORED_ITEM_MODEL", itemModle);
        activity.startActivity(intent);
    }

    /**
     * Record from the launching Intent. It is non-null once initView passes its isFinishing check,
     * and the title, status label and presenter all read it.
     */
    private RecoredItemModle itemModle;
    private TextView detail_title, btn_status;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView goods_list;
    private OrderGoodsListAdapter mAdapter;

    @Override
    protected OrderDetailPresenter<IOrderDetailView> createPresenter() {
        return new OrderDetailPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        getIntentExtras();
        // finish() does not stop initView: nothing more to set up for a missing extra
        if (isFinishing()) return;

        detail_title = findViewById(R.id.detail_title);
        btn_status = findViewById(R.id.btn_status);
        refreshLayout = findViewById(R.id.refreshLayout);
        goods_list = findViewById(R.id.goods_list);

        goods_list.setLayoutManager(new LinearLayoutManager(getCtx()));
        mAdapter = new OrderGoodsListAdapter(this);
        goods_list.setAdapter(mAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        detail_title.setText(itemModle.store_name + "-" + itemModle.getType() + "-" + itemModle.add_ts);
        setBtnStatus();

        // Only this first load shows the blocking loading dialog; refresh and load-more pass false
        // and rely on the refresh layout's own indicator.
        mPresenter.loadGoodsList(true);
    }

    /**
     * Each failure path calls finish() and leaves itemModle null. initView checks isFinishing()
     * right after this call, so no view code dereferences the missing record.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (!intent.hasExtra("EXTRA_RECORED_ITEM_MODEL")) {
            finish();
            return;
        }

        itemModle = intent.getParcelableExtra("EXTRA_RECORED_ITEM_MODEL");
        if (itemModle == null) {
            finish();
            return;
        }
    }

    /**
     * Maps status codes "1" to "5" to labels. An empty status hides the label; any other code
     * keeps it visible with whatever text it already had.
     */
    @Override
    public void setBtnStatus() {
        if (!TextUtils.isEmpty(itemModle.status)) {
            btn_status.setVisibility(View.VISIBLE);
            if (itemModle.status.equals("1")) {
                btn_status.setText("门店未自审");
            } else if (itemModle.status.equals("2")) {
                btn_status.setText("门店已自审,总部未审核");
            } else if (itemModle.status.equals("3")) {
                btn_status.setText("总部已审核,未发货");
            } else if (itemModle.status.equals("4")) {
                btn_status.setText("总部已审核发货");
            } else if (itemModle.status.equals("5")) {
                btn_status.setText("订单已完成");
            }
        } else {
            btn_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyStatusDatas() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @Nullable
    public Activity getCtx() {
        return this;
    }

    @Override
    @Nullable
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showLoading() {
        super.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        super.closeLoadingDialog();
    }

    @Override
    public RecoredItemModle getRecoredItemModle() {
        return itemModle;
    }

    /**
     * Page 1 or lower ends the refresh. A later page that comes back null or empty ends load-more
     * and marks that no more data exists. The adapter ignores an empty list, so an empty refresh
     * keeps the old rows.
     */
    @Override
    public void setGoodsListData(ArrayList<OrderDetailModle> detailModles, int pageIndex) {
        if (pageIndex <= 1) {
            refreshLayout.finishRefresh();
        } else {
            if (detailModles == null || detailModles.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        mAdapter.setDatas(detailModles, pageIndex);
    }

    @Override
    public void loadFailed(int pageIndex) {
        if (pageIndex <= 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_order_detail;
    }

    /**
     * Advances the page before asking; if that page fails, the presenter steps pageIndex back so
     * the next load-more asks for it again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.pageIndex++;
        mPresenter.loadGoodsList(false);
    }

    /**
     * Back to page 1, so the adapter replaces its rows when the data arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.pageIndex = 1;
        mPresenter.loadGoodsList(false);
    }
}
