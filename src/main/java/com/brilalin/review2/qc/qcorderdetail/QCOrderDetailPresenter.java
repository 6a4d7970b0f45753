/*
 * Sends this screen's server requests and applies their results to the view. Every call reads the
 * order number from the view's record and posts a parameter map through CoreHttpExtendManager,
 * bound to the view's lifecycle owner. The reply goes to an anonymous CoreHttpSubscriber: its
 * success path updates the view, and its unexpected-code and failure paths hide the loading
 * dialog. loadOrderGoods pages through the order's goods using the shared pageIndex. checkOrder,
 * changeGoodsNum and deleteGoods change the order or one good, then patch the local data instead
 * of reloading.
 */
package com.brilalin.review2.qc.qcorderdetail;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;
import com.brilalin.review2.ordergoods.orderdetail.CheckOrderSuccessEvent;
import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class QCOrderDetailPresenter<T> extends BasePresenter<IQCOrderDetailView> {
    /**
     * One-based page number. The activity sets or increments it before each loadOrderGoods call,
     * and results are tagged with the value it held when they were asked for.
     */
    public int pageIndex =1;

    /**
     * showDialog is true only for the first load started from initView.
     */
    public void loadOrderGoods(boolean showDialog) {
        if(showDialog){
            getView().showLoading();
        }
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("page",pageIndex);
        // Each page holds up to 15 goods.
        parameter.put("limit", 15);
        parameter.put("order_no", getView().getRecoredItemModle().order_no);
        // Captures the page this request asks for, so the callbacks tag results and failures with
        // it even if pageIndex changes before the reply. For example, a refresh during a page-3
        // load-more sets pageIndex to 1, but the late page-3 reply is still handled as page 3.
        final int page = pageIndex;
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getView().getLifecycleOwner(), "/getOrderDetailList", parameter).subscribe(new CoreHttpSubscriber<ArrayList<OrderDetailModle>>() {

            @Override
            public void onSuccess(@Nullable ArrayList<OrderDetailModle> datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onLoadedList(datas,coreHttpBaseModle);
            }

            @Override
            public void onUnExpectCode(@Nullable ArrayList<OrderDetailModle> datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onLoadFailedList(datas,coreHttpBaseModle);
            }

            // Success closes the dialog and hands the list, possibly null or empty, to the view,
            // which decides between ending the paging and adding rows.
            public void onLoadedList(@Nullable ArrayList<OrderDetailModle> result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
                getView().setQCGoodsListData(result,page);
            }

            // An unexpected server code is handled the same way as a network failure.
            public void onLoadFailedList(@Nullable ArrayList<OrderDetailModle> result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
                // A failed page is asked again by the next load-more.
                if (page > 1 && pageIndex == page) pageIndex--;
                getView().loadFailed(page);
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                getView().hideLoading();
                // Example: load-more raised pageIndex from 2 to 3 and page 3 fails, so pageIndex
                // goes back to 2 and the next load-more asks for page 3 again. If a refresh has
                // already reset it to 1, the equality check fails and it stays 1. Page 1 is never
                // stepped back.
                if (page > 1 && pageIndex == page) pageIndex--;
                getView().loadFailed(page);
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }
        });
    }


    /**
     * Confirms the whole order. On success the local record's status becomes "2" without a reload,
     * so the button redraws as disabled and the list redraws for the new status. Failures only
     * close the dialog and leave the status unchanged.
     */
    public void checkOrder() {
        getView().showLoading();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("order_no", getView().getRecoredItemModle().order_no);
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getView().getLifecycleOwner(), "/checkOrder", parameter).subscribe(new CoreHttpSubscriber<JsonElement>() {

            @Override
            public void onSuccess(@Nullable JsonElement datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onCheckSuccess(datas,coreHttpBaseModle);
            }

            @Override
            public void onUnExpectCode(@Nullable JsonElement datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onCheckFailed(datas,coreHttpBaseModle);
            }

            public void onCheckSuccess(@Nullable JsonElement result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
                ToastUtil.Companion.getInstance().showToast(R.string.toast_check_order_success);
                getView().getRecoredItemModle().status = "2";
                getView().setBtnStatus();
                getView().notifyStatusDatas();
                // The updated item is wrapped in a CheckOrderSuccessEvent and handed to the default
                // EventBus.
                EventBus.getDefault().post(new CheckOrderSuccessEvent(getView().getRecoredItemModle()));
            }

            public void onCheckFailed(@Nullable JsonElement result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                getView().hideLoading();
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }
        });
    }

    /**
     * Sends a new estimate for one good, identified by order number and material number. The
     * quantity is sent as the string the view passed in.
     */
    public void changeGoodsNum(String estimate_num,OrderDetailModle itemModle) {
        getView().showLoading();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("order_no", getView().getRecoredItemModle().order_no);
        parameter.put("material_no", itemModle.material_no);
        parameter.put("estimate_num",estimate_num);
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getView().getLifecycleOwner(), "/storeChangeNum", parameter).subscribe(new CoreHttpSubscriber<JsonElement>() {

            @Override
            public void onSuccess(@Nullable JsonElement datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onChangeNumSuccess(datas,coreHttpBaseModle);
            }

            @Override
            public void onUnExpectCode(@Nullable JsonElement datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onChangeNumFailed(datas,coreHttpBaseModle);
            }

            public void onChangeNumSuccess(@Nullable JsonElement result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
                // The toast text is formatted with the good's material name.
                String tip = getView().getCtx().getResources().getString(R.string.toast_change_num_success,itemModle.material_name);
                ToastUtil.Companion.getInstance().showToast(tip);
                // The local good is updated only on success, so the row shows the new number after
                // notifyData. On failure the row keeps its old value.
                itemModle.estimate_num = String.valueOf(estimate_num);
                getView().notifyData();
            }

            public void onChangeNumFailed(@Nullable JsonElement result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                getView().hideLoading();
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }
        });
    }

    /**
     * Removes one good from the order on the server. The row leaves the adapter only after a
     * success reply.
     */
    public void deleteGoods(OrderDetailModle itemModle) {
        getView().showLoading();
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("material_no", itemModle.material_no);
        parameter.put("order_no", getView().getRecoredItemModle().order_no);
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getView().getLifecycleOwner(), "/deleteOrderSingle", parameter).subscribe(new CoreHttpSubscriber<JsonElement>() {

            @Override
            public void onSuccess(@Nullable JsonElement datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onDeleteSuccess(datas,coreHttpBaseModle);
            }

            @Override
            public void onUnExpectCode(@Nullable JsonElement datas, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onDeleteFailed(datas,coreHttpBaseModle);
            }

            public void onDeleteSuccess(@Nullable JsonElement result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
                String tip = getView().getCtx().getResources().getString(R.string.toast_delete_material_success,itemModle.material_name);
                ToastUtil.Companion.getInstance().showToast(tip);
                getView().notifyDeleteDatas(itemModle);
            }

            public void onDeleteFailed(@Nullable JsonElement result, @Nullable CoreHttpBaseModle baseModle) {
                getView().hideLoading();
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                getView().hideLoading();
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }
        });
    }
}
