/*
 * Binds MaterialItemModle entries to a RecyclerView, one item_material_list row per entry filled
 * by ViewHolderMaterialList, and lets the owner replace the whole list later through setDatas.
 */
package com.brilalin.review2.ordergoods.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.MaterialItemModle;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<MaterialItemModle> mDatas=null;
    public MaterialListAdapter(Context context,List<MaterialItemModle> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    /**
     * Replaces contents in place: a null or empty list is ignored and the current rows stay;
     * otherwise the held list is cleared and refilled, creating one first if none was given. When
     * the held list is the one passed to the constructor, clearing it also clears the caller's
     * list.
     */
    public void setDatas(List<MaterialItemModle> list){
        if(list==null || list.isEmpty()){
            return;
        }
        if(mDatas==null){
            mDatas=new ArrayList<>();
        }
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_material_list,parent,false);
        return new ViewHolderMaterialList(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating only ViewHolderMaterialList holders.
        MaterialItemModle data=mDatas.get(position);
        ((ViewHolderMaterialList)holder).setData(data);
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0 : mDatas.size();
    }

}
