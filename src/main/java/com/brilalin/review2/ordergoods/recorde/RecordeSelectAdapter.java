/*
 * Shows one kind of filter choice in a RecyclerView. Each entry gets an item_recorde_select row
 * bound to a ViewHolderRecordeSelect, which displays the choice and reports taps on it.
 */
package com.brilalin.review2.ordergoods.recorde;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;

import java.util.ArrayList;

public class RecordeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Filter kind, passed unchanged into every holder so that each tap event carries it.
     */
    private int type;

    /**
     * Held by reference, so a caller that refills this same list and calls notifyDataSetChanged
     * sees the new rows.
     */
    private ArrayList<RecordeBaseModle> mDatas;

    public RecordeSelectAdapter(Context context,int type,ArrayList<RecordeBaseModle> datas){
        mContext = context;
        this.type = type;
        mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recorde_select,viewGroup,false);
        return new ViewHolderRecordeSelect(view,mContext,type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        ((ViewHolderRecordeSelect)viewHolder).setData(mDatas.get(i));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }
}
