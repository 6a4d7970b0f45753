package com.brilalin.review2.ordergoods.order;

import android.support.v4.app.FragmentManager;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.ordergoods.MaterialItemModle;
import com.brilalin.review2.model.ordergoods.OrderGoodsItemModle;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View contract for the order goods screen. The changeNum type is CHANGE_TYPE_NUM or
 * CHANGE_TYPE_UNIT.
 */
public interface IOrderGoodsView extends BaseView {

    // type 标识刷新的是哪一个字段， 1 标识 刷新num  2 标识 刷新unit

    public static final int CHANGE_TYPE_NUM = 1;
    public static final int CHANGE_TYPE_UNIT = 2;

    FragmentManager getFragmg();

    void showManagerStoreListDialog();  // 选择店铺

    TemplateItemModle getTemplateItemModle();   // 模板选择

    void search(String search_content);

    void setOrderGoodsData(ArrayList<OrderGoodsItemModle> itemModles, int pageIndex);

    /** Ends the refresh (page 1) or load-more of a page that failed; the rows stay. */
    void loadFailed(int pageIndex);

    void showMaterialListWindow(ArrayList<MaterialItemModle> itemModles);

    /**
     * unit is a one-entry label-to-value map and may be null when the item has no unit.
     */
    void changeNum(String num, HashMap<String, String> unit, OrderGoodsItemModle itemModle, int type );

    void notifyData();
}
