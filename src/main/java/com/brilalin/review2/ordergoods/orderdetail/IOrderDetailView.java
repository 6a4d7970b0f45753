package com.brilalin.review2.ordergoods.orderdetail;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

import java.util.ArrayList;

/**
 * View contract the detail presenter drives: the shown order, paged rows and status.
 */
public interface IOrderDetailView extends BaseView {

    RecoredItemModle getRecoredItemModle();

    void notifyStatusDatas();

    void setBtnStatus();

    void setGoodsListData(ArrayList<OrderDetailModle> detailModles, int pageIndex);

    /** Ends the refresh (page 1) or load-more of a page that failed; the rows stay. */
    void loadFailed(int pageIndex);
}
