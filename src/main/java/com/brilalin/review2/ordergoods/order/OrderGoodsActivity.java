/*
 * Screen for ordering goods from a template passed in the launching Intent. It wires a store
 * picker, a goods picker, add and submit buttons, and a paged, filterable list, and hands each
 * action to OrderGoodsPresenter. Results come back through IOrderGoodsView methods such as
 * setOrderGoodsData, loadFailed, notifyData and showMaterialListWindow, and through subscribed
 * picker events. Paging state lives in the presenter's page field: refresh resets it to 1 and
 * load-more increments it before each reload. The toolbar search box from OrderGoodsActionProvider
 * filters the adapter's rows.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.utils.SoftHideKeyBoardUtil;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.StaffInfo;
import com.brilalin.review2.model.ordergoods.MaterialItemModle;
import com.brilalin.review2.model.ordergoods.OrderGoodsItemModle;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class OrderGoodsActivity extends BaseActivity<IOrderGoodsView, OrderGoodsPresenter<IOrderGoodsView>>
        implements View.OnClickListener, IOrderGoodsView, OnRefreshLoadMoreListener {

    /**
     * Stays null if getIntentExtras fails. The presenter reads it through getTemplateItemModle.
     */
    private TemplateItemModle mTemplateItemModle;
    private OrderGoodsListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private LinearLayout select_store;
    private TextView select_store_name;
    private ImageView ic_store_arrow;

    private LinearLayout select_goods;
    private TextView select_goods_name;
    private ImageView ic_arrow;

    private RecyclerView goods_list;
    private SmartRefreshLayout refreshLayout;
    private Button goods_add;
    private Button goods_submit;

    /**
     * Set in onCreateOptionsMenu and released in onDestroy.
     */
    private OrderGoodsActionProvider provider;

    @Override
    public int getMainContentResId() {
        return R.layout.activity_order_goods;
    }

    @Override
    protected OrderGoodsPresenter<IOrderGoodsView> createPresenter() {
        return new OrderGoodsPresenter<>();
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_order_goods;
    }

    /**
     * The extra key here must match the one getIntentExtras reads back, or the opened screen
     * finishes straight away.
     */
    public static void newInstance(Activity context, TemplateItemModle args) {
        Intent intent = new Intent(context, OrderGoodsActivity.class);
        intent.putExtra("EXTRA_TEMPLATE_ITEM_MODEL", args);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Runs first so a missing template finishes the screen. The first load passes true, while
        // refresh and load-more pass false.
        getIntentExtras();
        // finish() does not stop initView: nothing more to set up for a missing extra
        if (isFinishing()) return;
        SoftHideKeyBoardUtil.assistActivity(getCtx());

        select_store = findViewById(R.id.select_store);
        select_store_name = findViewById(R.id.select_store_name);
        ic_store_arrow = findViewById(R.id.ic_store_arrow);
        select_goods = findViewById(R.id.select_goods);
        select_goods_name = findViewById(R.id.select_goods_name);
        ic_arrow = findViewById(R.id.ic_arrow);

        goods_add = findViewById(R.id.goods_add);
        goods_submit = findViewById(R.id.goods_submit);
        refreshLayout = findViewById(R.id.refreshLayout);
        goods_list = findViewById(R.id.goods_list);
        // This activity handles both gestures, through onRefresh and onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        mLayoutManager = new LinearLayoutManager(getCtx());
        goods_list.setLayoutManager(mLayoutManager);
        // The adapter takes this activity as its IOrderGoodsView, both for its inflater context
        // and for each row's view holder.
        mAdapter = new OrderGoodsListAdapter(this);
        goods_list.setAdapter(mAdapter);

        select_store.setOnClickListener(this);
        select_goods.setOnClickListener(this);
        goods_add.setOnClickListener(this);
        goods_submit.setOnClickListener(this);

        mPresenter.loadOrderGoodsList(true);
    }

    /**
     * A missing key and a key whose value reads back as null both end the screen with the same
     * toast. initView detects this through isFinishing.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("EXTRA_TEMPLATE_ITEM_MODEL")) {
            ToastUtil.Companion.getInstance().showToast(R.string.toast_template_no_id);
            finish();
            return;
        }

        mTemplateItemModle = intent.getParcelableExtra("EXTRA_TEMPLATE_ITEM_MODEL");
        if (mTemplateItemModle == null) {
            ToastUtil.Companion.getInstance().showToast(R.string.toast_template_no_id);
            finish();
            return;
        }

    }

    /**
     * The choice is stored in the presenter, so later presenter calls use the picked store.
     */
    private void setSelectStore(StaffInfo.StoreInfo store) {
        mPresenter.setStore(store);
        select_store_name.setText(store.store_name);
    }

    private void setSelectGoods(MaterialItemModle materialItem) {
        mPresenter.setSelectedMaterial(materialItem);
        // The number and name are joined with no separator. For example, number A01 and name Rice
        // show as A01Rice, and an empty part is left out.
        StringBuilder finalName = new StringBuilder();
        if (!TextUtils.isEmpty(materialItem.material_no)) {
            finalName.append(materialItem.material_no);
        }
        if (!TextUtils.isEmpty(materialItem.material_name)) {
            finalName.append(materialItem.material_name);
        }
        select_goods_name.setText(finalName.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (provider != null) {
            // Releases the Activity and view the provider holds.
            provider.onDestory();
            provider = null;
        }
    }

    @Subscribe
    public void onStoreListCancelEvent(StoreDialogDismissedEvent event) {
        arrowDownAnim(ic_store_arrow);
    }

    @Subscribe
    public void onSelectStoreEvent(StoreSelectedEvent event) {
        // A chosen store arrives as an event and is stored and shown through setSelectStore.
        setSelectStore(event.itemModle);
    }

    @Subscribe
    public void onMaterialListCancelEvent(MaterialDialogDismissedEvent event) {
        arrowDownAnim(ic_arrow);
    }

    @Subscribe
    public void onSelectMaterialEvent(MaterialSelectedEvent event) {
        setSelectGoods(event.itemModle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_goods, menu);
        // The cast assumes this menu item's action provider is an OrderGoodsActionProvider. The
        // null check covers an item with no provider.
        provider = (OrderGoodsActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_order_goods));
        if (provider != null) {
            // This gives the provider its Activity and search callback, which it needs to build
            // its view and forward text.
            provider.setContext(getCtx(), this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new Intent, so rerunning initView reads the new
        // template.
        setIntent(intent);
        super.onCreate(null);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Opening a picker rotates its arrow up. The goods picker is not opened here: the
        // presenter loads the materials, and showMaterialListWindow is the view method that shows
        // a dialog for a list.
        if (v == select_store) {
            arrowUpAnim(ic_store_arrow);
            showManagerStoreListDialog();
        } else if (v == select_goods) {
            arrowUpAnim(ic_arrow);
            mPresenter.loadMaterialList();
        } else if (v == goods_add) {
            mPresenter.checkAndAddMaterial();
        } else if (v == goods_submit) {
            mPresenter.transferTemplateOrder();
        }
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

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        closeLoadingDialog();
    }

    public void showManagerStoreListDialog() {
        // Each call creates a new dialog, tagged with its class name.
        ManagerStoreListDialog mFragment = new ManagerStoreListDialog();
        mFragment.show(getSupportFragmentManager(), ManagerStoreListDialog.class.getSimpleName());
    }

    public void showMaterialListWindow(ArrayList<MaterialItemModle> materialItemModles) {
        MaterialListDialog mFragment = new MaterialListDialog();
        Bundle args = new Bundle();
        // The list goes to the dialog as Parcelable arguments under EXTRA_MATERIAL_LIST.
        args.putParcelableArrayList("EXTRA_MATERIAL_LIST", materialItemModles);
        mFragment.setArguments(args);
        mFragment.show(getSupportFragmentManager(), MaterialListDialog.class.getSimpleName());
    }

    @Override
    public void changeNum(String num, HashMap<String, String> unit,
                          OrderGoodsItemModle itemModle, int type) {
        // Row edits reach the presenter through this view method, with type passed on unchanged.
        mPresenter.changeNumOrUnit(num, unit, itemModle, type);
    }

    @Override
    public TemplateItemModle getTemplateItemModle() {
        return mTemplateItemModle;
    }

    public void setOrderGoodsData(ArrayList<OrderGoodsItemModle> orderGoods, int page) {
        // The adapter first replaces or appends rows according to page, then the refresh state is
        // settled below.
        mAdapter.setDatas(orderGoods, page);

        // Page 1 or lower counts as a fresh load, so the list jumps to the top and the
        // pull-to-refresh ends. A later page with no rows marks the list as complete, so the
        // footer stops asking for more.
        if (page <= 1) {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            refreshLayout.finishRefresh();
        } else {
            if (orderGoods == null || orderGoods.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void loadFailed(int page) {
        // Ends whichever animation matches the failed page, so the layout does not stay in its
        // loading state.
        if (page <= 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void search(String filter) {
        // Android's Filter works out the matches off the main thread, then publishes them on it.
        mAdapter.getFilter().filter(filter);
    }

    @Override
    public void notifyData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public FragmentManager getFragmg() {
        return getSupportFragmentManager();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 makes setOrderGoodsData replace the rows instead of appending to
        // them.
        mPresenter.page = 1;
        mPresenter.loadOrderGoodsList(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the call. For example, after page 1 a load-more asks for page
        // 2, and its rows are appended.
        mPresenter.page++;
        mPresenter.loadOrderGoodsList(false);
    }

    private void arrowUpAnim(ImageView view) {
        // Rotates from 0 to 180 degrees about the view's centre over 300 ms. fillAfter keeps the
        // arrow flipped until arrowDownAnim turns it from 180 back to 0.
        RotateAnimation animation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void arrowDownAnim(ImageView view) {
        RotateAnimation animation = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
