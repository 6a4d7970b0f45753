/*
 * Holds the rows of the order list and binds each one to a ViewHolderQcOrder. The presenter's page
 * results arrive through setData, which replaces the list on the first page and appends on later
 * ones. delete removes one checked order. The view is passed to each holder and supplies the
 * Context for inflating rows.
 */
package com.brilalin.review2.qc.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

import java.util.ArrayList;

public class QCOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RecoredItemModle> mDatas = new ArrayList<>();

    private QCListView mIQCListView;

    public QCOrderListAdapter(QCListView iQCListView) {
        this.mIQCListView = iQCListView;
    }

    /**
     * For a page of 1 or below, the list is replaced, or cleared when the page is empty or null. A
     * later page is appended, and a null later page leaves the list as it is. For example, page 1
     * with 15 rows and then page 2 with 4 rows gives 19.
     */
    public void setData(ArrayList<RecoredItemModle> newDatas, int pageIndex) {
        if (pageIndex <= 1 && (newDatas == null || newDatas.isEmpty())) {
            mDatas.clear();
            notifyDataSetChanged();
            return;
        }
        if (pageIndex <= 1) {
            mDatas.clear();
        }
        if (newDatas != null) {
            mDatas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal row and redraws. Nothing happens when there is no match.
     */
    public void delete(RecoredItemModle itemModle) {
        if (mDatas.contains(itemModle)) {
            mDatas.remove(itemModle);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mIQCListView.getCtx()).inflate(R.layout.item_qc_order_list, parent, false);
        return new ViewHolderQcOrder(itemView, mIQCListView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderQcOrder.
        ViewHolderQcOrder audithHolder = (ViewHolderQcOrder) holder;
        audithHolder.setData(mDatas.get(position));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }



}
