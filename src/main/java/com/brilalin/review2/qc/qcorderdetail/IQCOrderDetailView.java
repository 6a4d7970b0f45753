/*
 * Defines what the QC order detail screen must offer its list rows and paged loading. Row holders
 * read getStatus, take the dialog context from the inherited BaseView, and report quantity edits
 * and deletes through storeChangeNum and requestDeleteMaterial.
 */
package com.brilalin.review2.qc.qcorderdetail;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

import java.util.ArrayList;

public interface IQCOrderDetailView extends BaseView {

    RecoredItemModle getRecoredItemModle();
    /**
     * The row holder shows its delete button only when this returns exactly "1".
     */
    String getStatus();
    void setQCGoodsListData(ArrayList<OrderDetailModle> modles, int pageNoInt);

    /** Ends the refresh (page 1) or load-more of a page that failed; the rows stay. */
    void loadFailed(int pageIndex);


    void storeChangeNum(String newNum, OrderDetailModle resultModle);
    void notifyData();

    void requestDeleteMaterial(OrderDetailModle resultModle);

    void notifyDeleteDatas(OrderDetailModle resultModle);

    void setBtnStatus();

    void notifyStatusDatas();
}
