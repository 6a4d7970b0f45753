/*
 * Shows the goods of one QC order with pull-to-refresh and paging, and lets the user confirm the
 * order, delete a good or change its quantity. The order record arrives as a Parcelable intent
 * extra. initView reads it, builds the list and the status button, and asks QCOrderDetailPresenter
 * for the first page with a loading dialog. The presenter reads the record and its own pageIndex,
 * which this screen resets on refresh and increments on load-more. It calls back through
 * IQCOrderDetailView to fill the adapter, end the refresh indicator and redraw the button. Row
 * actions from QCOrderGoodsListAdapter reach the presenter through requestDeleteMaterial and
 * storeChangeNum.
 */
package com.brilalin.review2.qc.qcorderdetail;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class QCOrderDetailActivity  extends BaseActivity<IQCOrderDetailView, QCOrderDetailPresenter<IQCOrderDetailView>>
        implements View.OnClickListener, IQCOrderDetailView, OnRefreshLoadMoreListener {
    private TextView detail_title;
    private Button btn_status;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView goods_list;
    private QCOrderGoodsListAdapter mAdapter;
    private RecoredItemModle itemModle;

    /**
     * Starts the screen. The key used here must match the one getIntentExtras checks, or the
     * screen closes at once.
     */
    public static void newInstance(Activity context, RecoredItemModle itemModle){
        Intent intent = new Intent(context, QCOrderDetailActivity.class);
        intent.putExtra("EXTRA_RECORED_ITEM_MODEL",itemModle);
        context.startActivity(intent);
    }

    @Override
    protected QCOrderDetailPresenter<IQCOrderDetailView> createPresenter() {
        return new QCOrderDetailPresenter<IQCOrderDetailView>();
    }

    @Override
    protected void initView() {
        getIntentExtras();
        // activity is already finishing when the extra was missing
        if(itemModle == null){
            return;
        }
        detail_title = findViewById(R.id.detail_title);
        btn_status = findViewById(R.id.btn_status);
        refreshLayout = findViewById(R.id.refreshLayout);
        goods_list = findViewById(R.id.goods_list);
        goods_list.setLayoutManager(new LinearLayoutManager(getCtx()));
        mAdapter = new QCOrderGoodsListAdapter(this);
        goods_list.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        btn_status.setOnClickListener(this);
        // The title joins store name, order type and creation time with hyphens, as in
        // store-type-time.
        detail_title.setText(itemModle.store_name+"-"+itemModle.getType()+"-"+itemModle.add_ts);
        // The button has to be configured after it is looked up, because setBtnStatus uses
        // btn_status directly.
        setBtnStatus();
        // Only this first load shows a blocking dialog. Refresh and load-more rely on the refresh
        // layout's own indicator.
        mPresenter.loadOrderGoods(true);
    }

    /**
     * Each failure path calls finish and leaves itemModle null. initView checks that null to stop
     * before building any views.
     */
    private void getIntentExtras(){
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }
        if(!intent.hasExtra("EXTRA_RECORED_ITEM_MODEL")){
            finish();
            return;
        }
        itemModle = intent.getParcelableExtra("EXTRA_RECORED_ITEM_MODEL");
        if(itemModle == null){
            finish();
            return;
        }
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_qc_order_detail;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_order_detail;
    }

    @Override
    public RecoredItemModle getRecoredItemModle() {
        return itemModle;
    }

    @Override
    public String getStatus() {
        return itemModle.status;
    }


    @Override
    public void setBtnStatus() {
        // Maps the order status to the button. "1" enables it as the confirm action with white
        // text, and "2" to "5" show a disabled state with dark text. A null or empty status hides
        // the button, and any other value leaves its text and enabled state as they were. The
        // presenter calls this again after a successful confirm has set the status to "2".
        if(!TextUtils.isEmpty(itemModle.status)){
            btn_status.setVisibility(View.VISIBLE);
            if(itemModle.status.equals("1")){
                btn_status.setEnabled(true);
                btn_status.setText("确认订单");
                btn_status.setTextColor(Color.WHITE);
            }else if(itemModle.status.equals("2")){
                //门店已自审,总部未审核
                btn_status.setEnabled(false);
                btn_status.setText("门店已自审,总部未审核");
                btn_status.setTextColor(getCtx().getResources().getColor(R.color.color_333333));
            }else if(itemModle.status.equals("3")){
                //总部已审核,未发货
                btn_status.setEnabled(false);
                btn_status.setText("总部已审核,未发货");
                btn_status.setTextColor(getCtx().getResources().getColor(R.color.color_333333));
            }else if(itemModle.status.equals("4")){
                //总部已审核,发货
                btn_status.setEnabled(false);
                btn_status.setText("总部已审核发货");
                btn_status.setTextColor(getCtx().getResources().getColor(R.color.color_333333));
            }else if(itemModle.status.equals("5")) {
                //订单已完成
                btn_status.setEnabled(false);
                btn_status.setText("订单已完成");
                btn_status.setTextColor(getCtx().getResources().getColor(R.color.color_333333));
            }
        }else{
            btn_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyStatusDatas() {
        // notifyStatusDatas and notifyData both redraw the whole list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDeleteDatas(OrderDetailModle goods) {
        mAdapter.delete(goods);
    }

    @Override
    public void notifyData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setQCGoodsListData(ArrayList<OrderDetailModle> result, int pageIndex) {
        // Page 1 only ends the refresh. A later page that comes back null or empty tells the
        // layout there is no more data, and otherwise load-more simply ends. The adapter ignores
        // an empty result, so an empty page 1 keeps the rows already shown.
        if(pageIndex<=1){
            refreshLayout.finishRefresh();
        }else{
            if(result==null||result.isEmpty()){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                refreshLayout.finishLoadMore();
            }
        }
        // The adapter uses the same page number to decide between replacing and appending.
        mAdapter.setDatas(result,pageIndex);
    }

    @Override
    public void loadFailed(int pageIndex) {
        // Only stops the indicator. For a failed later page the presenter has already stepped
        // pageIndex back.
        if(pageIndex<=1){
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void requestDeleteMaterial(OrderDetailModle goods) {
        mPresenter.deleteGoods(goods);
    }

    @Override
    public void storeChangeNum(String num, OrderDetailModle goods) {
        mPresenter.changeGoodsNum(num,goods);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if(v == btn_status){
            // Confirm can only be clicked while the status is "1", since every other handled
            // status disables the button.
            mPresenter.checkOrder();
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh restarts at page 1 without the dialog. Old rows are cleared only when page 1
        // returns data.
        mPresenter.pageIndex =1;
        mPresenter.loadOrderGoods(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request, because loadOrderGoods reads pageIndex when building
        // parameters.
        mPresenter.pageIndex++;
        mPresenter.loadOrderGoods(false);
    }

    @Nullable
    @Override
    public Activity getCtx() {
        return this;
    }

    @Nullable
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }


}
