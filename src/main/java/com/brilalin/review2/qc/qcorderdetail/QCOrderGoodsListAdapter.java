/*
 * Holds the goods rows of the order detail list and binds each one to a
 * ViewHolderQCOrderGoodsList. It passes the detail view along so rows can report actions. setDatas
 * replaces the rows for page 1 and appends them for later pages, and delete removes one row; both
 * redraw the whole list.
 */
package com.brilalin.review2.qc.qcorderdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;

import java.util.ArrayList;
import java.util.List;

public class QCOrderGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IQCOrderDetailView mIQCOrderDetailView;
    private List<OrderDetailModle> mDatas = new ArrayList<>();

    public QCOrderGoodsListAdapter(IQCOrderDetailView mIQCOrderDetailView) {
        this.mIQCOrderDetailView = mIQCOrderDetailView;
    }

    /**
     * A null or empty page changes nothing, even on page 1, so a refresh that returns no goods
     * keeps the rows already shown.
     */
    public void setDatas(List<OrderDetailModle> datas, int pageIndex){
        if(datas==null||datas.isEmpty()){
            return;
        }
        if(pageIndex<=1){
            mDatas.clear();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * contains and remove rely on the model's equals to find the row. A good that is not in the
     * list is ignored without a redraw.
     */
    public void delete(OrderDetailModle itemModle){
        if(mDatas.contains(itemModle)){
            mDatas.remove(itemModle);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mIQCOrderDetailView.getCtx()).inflate(R.layout.item_qc_order_goods_list_layout,viewGroup,false);
        return new ViewHolderQCOrderGoodsList(v,mIQCOrderDetailView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        ViewHolderQCOrderGoodsList holder = (ViewHolderQCOrderGoodsList)viewHolder;
        holder.setData(mDatas.get(i));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


}
