/*
 * Shows a pull-to-refresh, paged list of order templates and routes taps to the ordering and
 * record screens. initView wires the refresh layout and adapter and starts the first load with a
 * loading dialog; pulling down resets the presenter's page to 1, pulling up increments it, and
 * each reload sends that page. The presenter answers through setTemplateData or loadFailed, which
 * update the adapter and end the matching indicator. The options menu hands this activity to the
 * action provider so its record button can open the record list.
 */
package com.brilalin.review2.ordergoods.template;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;
import com.brilalin.review2.ordergoods.order.OrderGoodsActivity;
import com.brilalin.review2.ordergoods.recorde.OrderRecordeListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class TemplateActivity extends BaseActivity<ITemplateView, TemplatePresenter<ITemplateView>> implements ITemplateView, OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView mTemplateRecycler;
    private TemplateAdapter mAdapter;

    private TemplateActionProvider provider;

    public static void newInstance(Activity ctx){
        ctx.startActivity(new Intent(ctx,TemplateActivity.class));
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_template;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_template;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_template, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_call);
        // The cast assumes the menu item's provider is a TemplateActionProvider; a missing
        // provider leaves the record button unwired.
        provider = (TemplateActionProvider) MenuItemCompat.getActionProvider(menuItem);
        //必须调用此方法
        if(null != provider){
            provider.setContext(getCtx(),this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected TemplatePresenter<ITemplateView> createPresenter() {
        return new TemplatePresenter<>();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        mTemplateRecycler = findViewById(R.id.templateRecycler);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        mTemplateRecycler.setLayoutManager(new LinearLayoutManager(getCtx()));
        mAdapter = new TemplateAdapter(this);
        mTemplateRecycler.setAdapter(mAdapter);

        // Only this first load passes true, so the loading dialog appears just here; refresh and
        // load-more rely on the pull indicators.
        mPresenter.loadTemplates(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != provider){
            // Lets the provider drop its activity and view references.
            provider.onDestory();
            provider = null;
        }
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
    public void setTemplateData(ArrayList<TemplateItemModle> data, int page) {
        mAdapter.setDatas(data,page);

        // Page 1 is a refresh; on later pages an empty or null result marks the end of the list,
        // e.g. if page 3 returns nothing the adapter keeps pages 1 and 2 and load-more closes with
        // no more data.
        if(page <= 1){
            refreshLayout.finishRefresh();
        }else if(null == data || data.isEmpty()){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void loadFailed(int page) {
        if(page <= 1){
            refreshLayout.finishRefresh();
        }else{
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void jumpToRecordeList() {
        OrderRecordeListActivity.newInstance(getCtx());
    }

    @Override
    public void jumpToOrderGoods(TemplateItemModle modle) {
        OrderGoodsActivity.newInstance(getCtx(),modle);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // If this page fails the presenter steps page back by one, so the next pull asks for the
        // same page again.
        mPresenter.page ++;
        mPresenter.loadTemplates(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the adapter's list instead of appending to it.
        mPresenter.page = 1;
        mPresenter.loadTemplates(false);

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
