/*
 * Callbacks the template list presenter, adapter and item views make into the screen: delivering a
 * page of templates, ending a failed load, and opening the order record list or the ordering
 * screen.
 */
package com.brilalin.review2.ordergoods.template;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;

import java.util.ArrayList;

public interface ITemplateView extends BaseView {

    /**
     * 设置模版数据
     * @param data
     * @param page 用于区分是加载更多还是刷新
     */
    void setTemplateData(ArrayList<TemplateItemModle> data,int page);

    /**
     * 结束失败页的刷新（第1页）或加载更多，列表不变
     */
    void loadFailed(int page);

    /**
     * 跳转到下单记录列表Activity
     */
    void jumpToRecordeList();

    /**
     * 跳转到下单Activity
     * @param modle
     */
    void jumpToOrderGoods(TemplateItemModle modle);

}
