/*
 * Holds the detail rows of the order detail list and binds each one to an orderdetail
 * ViewHolderOrderGoodsList. setDatas replaces the rows for page 1, appends them for later pages,
 * then redraws the whole list.
 */
package com.brilalin.review2.ordergoods.orderdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderDetailModle> mDatas = new ArrayList<>();

    private IOrderDetailView mIOrderDetailView;

    public OrderGoodsListAdapter(IOrderDetailView mIOrderDetailView) {
        this.mIOrderDetailView = mIOrderDetailView;
    }

    /**
     * A null or empty batch changes nothing, so the current rows stay. Example: page 2 with 15
     * rows on top of 15 gives 30, while page 1 with 15 rows gives 15.
     */
    public void setDatas(List<OrderDetailModle> datas, int pageIndex) {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        if (pageIndex <= 1) {
            mDatas.clear();
        }

        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mIOrderDetailView.getCtx())
                .inflate(R.layout.item_order_goods_list_layout, viewGroup, false);
        return new ViewHolderOrderGoodsList(view, mIOrderDetailView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        ViewHolderOrderGoodsList holder = (ViewHolderOrderGoodsList) viewHolder;

        OrderDetailModle itemModle = mDatas.get(i);

        holder.setData(itemModle);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
