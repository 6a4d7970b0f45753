/*
 * Callbacks the store list presenter and row holders use: loading indicator control, replacing the
 * shown stores (null on load failure), and row taps.
 */
package com.brilalin.review2.store;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.question.StoreListItemModel;

import java.util.List;

/**
 * 门店列表相关
 */
public interface StoreListView extends BaseView {

    /**
     * 显示waiting
     */
    void showSmallLoading();

    /**
     * 隐藏waiting
     */
    void hideSmallLoading();

    void setStoreListData(List<StoreListItemModel> data);

    void onItemClick(StoreListItemModel model);
}
