package com.brilalin.review2.qc.list;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

import java.util.ArrayList;

/**
 * Implemented by the QC order list screen. ViewHolderQcOrder calls jumpToOrderDetail on taps.
 */
public interface QCListView extends BaseView {
    void setQCListData(ArrayList<RecoredItemModle> result, int pageIndex);

    /** Ends the refresh (page 1) or load-more of a page that failed; the rows stay. */
    void loadFailed(int pageIndex);

    void jumpToOrderDetail(RecoredItemModle itemModle);

    void showSelectDialog(int type, ArrayList<RecordeBaseModle> datas);
}
