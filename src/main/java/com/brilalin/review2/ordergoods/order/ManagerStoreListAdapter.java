/*
 * Binds a list of StaffInfo.StoreInfo entries to a RecyclerView, one row per store, inflating
 * item_material_list and leaving all view filling to ViewHolderManagerStoreList.
 */
package com.brilalin.review2.ordergoods.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.auth.StaffInfo;

import java.util.List;

public class ManagerStoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<StaffInfo.StoreInfo> mDatas=null;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * only after the adapter is notified.
     */
    public ManagerStoreListAdapter(Context context,List<StaffInfo.StoreInfo> list) {
        this.mContext = context;
        this.mDatas = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_material_list,parent,false);
        return new ViewHolderManagerStoreList(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating only ViewHolderManagerStoreList holders.
        StaffInfo.StoreInfo data=mDatas.get(position);
        ((ViewHolderManagerStoreList)holder).setData(data);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any stores are known.
        return mDatas==null?0 : mDatas.size();
    }
}
