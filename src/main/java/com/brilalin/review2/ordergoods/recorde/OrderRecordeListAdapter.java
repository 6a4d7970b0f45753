/*
 * Holds the record rows shown in the list and binds each one to a ViewHolderOrderRecordeList,
 * which also receives the RecordeListView. setData replaces the rows for page one and appends them
 * for later pages. delete removes one row and leaves the change notification to the caller.
 */
package com.brilalin.review2.ordergoods.recorde;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

import java.util.ArrayList;

public class OrderRecordeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RecoredItemModle> mDatas = new ArrayList<>();

    private RecordeListView mIRecordeListView;

    public OrderRecordeListAdapter(RecordeListView mIRecordeListView) {
        this.mIRecordeListView = mIRecordeListView;
    }

    /**
     * An empty or null first page clears the list, so results from the previous filter disappear;
     * a null later page adds nothing but still notifies.
     */
    public void setData(ArrayList<RecoredItemModle> data, int pageNo) {
        if (pageNo <= 1 && (data == null || data.isEmpty())) {
            mDatas.clear();
            notifyDataSetChanged();
            return;
        }
        if (pageNo <= 1) {
            mDatas.clear();
        }
        if (data != null) {
            mDatas.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * The row is found through equals on RecoredItemModle, and no change notification is sent
     * here.
     */
    public void delete(RecoredItemModle itemModle) {
        if (mDatas.contains(itemModle))
            mDatas.remove(itemModle);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mIRecordeListView.getCtx()).inflate(R.layout.item_recorde_list, parent, false);
        return new ViewHolderOrderRecordeList(view, mIRecordeListView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderOrderRecordeList) holder).setData(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
