/*
 * Shows store rows in a RecyclerView: setStoreListData replaces the adapter's own list and
 * refreshes, onCreateViewHolder inflates each row as a StoreListViewHolder that shares the
 * StoreListView, and onBindViewHolder hands the item at that position to the holder.
 */
package com.brilalin.review2.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.StoreListItemModel;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter owns this list, and callers' lists are copied into it, so later changes to a
     * caller's list are not seen until the next setStoreListData.
     */
    private List<StoreListItemModel> mStores = new ArrayList<>();
    private StoreListView mIStoreListView;

    public StoreListAdapter(StoreListView iStoreListView) {
        this.mIStoreListView = iStoreListView;
        // The inflater's context is taken from the view once, at construction.
        mContext = this.mIStoreListView.getCtx();
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_store_list_layout, parent, false);
        return new StoreListViewHolder(convertView, mIStoreListView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreListViewHolder viewHolder = (StoreListViewHolder) holder;
        StoreListItemModel storeListItemModel = mStores.get(position);
        viewHolder.setData(storeListItemModel);
    }

    @Override
    public int getItemCount() {
        return mStores.size();
    }

    public void setStoreListData(List<StoreListItemModel> storeListData) {
        // Clear then addAll replaces the whole list, and notifyDataSetChanged then redraws every
        // row instead of working out what changed.
        mStores.clear();
        mStores.addAll(storeListData);
        notifyDataSetChanged();
    }
}
