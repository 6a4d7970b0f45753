/*
 * Callback contract for the order record screen: other code, such as the row holder, hands it page
 * data, reports a failed page load, asks it to open a filter dialog, or opens an item's detail.
 */
package com.brilalin.review2.ordergoods.recorde;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

import java.util.ArrayList;

public interface RecordeListView extends BaseView {

    //设置订货数据
    public void setRecordListData(ArrayList<RecoredItemModle> modles, int pageNo);

    //结束失败页的刷新（第1页）或加载更多，列表不变
    public void loadFailed(int pageNo);

    //点击筛选条件弹出弹窗
    public void showSelectDialog(int type, ArrayList<RecordeBaseModle> datas);

    //条目跳转到详情
    public void jumpToOrderDetail(RecoredItemModle modle);
}
