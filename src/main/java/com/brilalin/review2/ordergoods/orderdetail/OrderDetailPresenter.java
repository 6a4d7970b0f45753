/*
 * Loads one page of an order's detail lines over HTTP and hands the result back to
 * IOrderDetailView. The current page is the public pageIndex, which the activity sets before each
 * call. loadGoodsList copies it into page, so every callback reports the page it requested even if
 * pageIndex has changed meanwhile. Success passes the list and page to setGoodsListData. An
 * unexpected code or a failure steps pageIndex back for a later page and reports loadFailed.
 */
package com.brilalin.review2.ordergoods.orderdetail;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailPresenter<T> extends BasePresenter<IOrderDetailView> {

    /**
     * 1-based page number, changed by the activity's refresh and load-more handlers before each
     * request.
     */
    public int pageIndex = 1;

    // 获取订单详情列表
    public void loadGoodsList(boolean showLoading) {
        if (showLoading) {
            getView().showLoading();
        }

        // Request body: page number, fixed page size 15, and the order number of the record the
        // view holds.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", pageIndex);
        map.put("limit", 15);
        map.put("order_no", getView().getRecoredItemModle().order_no);
        final int page = pageIndex;

        CoreHttpExtendManager.creat("http://api.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(), "/getOrderDetailList", map)
                .subscribe(new CoreHttpSubscriber<ArrayList<OrderDetailModle>>() {

                    @Override
                    public void onSuccess(@Nullable ArrayList<OrderDetailModle> detailModles, @Nullable CoreHttpBaseModle result) {
                        onGoodsLoaded(detailModles, result);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable ArrayList<OrderDetailModle> detailModle, @Nullable CoreHttpBaseModle modle) {
                        onGoodsUnexpected(detailModle, modle);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        getView().hideLoading();
                        // A failed page is asked again by the next load-more.
                        if (page > 1 && pageIndex == page) pageIndex--;
                        getView().loadFailed(page);
                    }

                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }

                    public void onGoodsLoaded(@Nullable ArrayList<OrderDetailModle> detailModles, @Nullable CoreHttpBaseModle http) {
                        getView().hideLoading();
                        // The page this request asked for decides whether the adapter replaces
                        // or appends.
                        getView().setGoodsListData(detailModles, page);
                    }

                    // 非预期
                    public void onGoodsUnexpected(@Nullable ArrayList<OrderDetailModle> detailModle, @Nullable CoreHttpBaseModle modle) {
                        getView().hideLoading();
                        // Steps back only if no newer load has moved pageIndex. Example: a failed
                        // page 3 with pageIndex still 3 goes back to 2, so the next load-more asks
                        // for 3 again. A refresh that already reset pageIndex to 1 is left alone.
                        if (page > 1 && pageIndex == page) pageIndex--;
                        getView().loadFailed(page);
                    }

                });
    }

}
