/*
 * RecyclerView adapter that shows FuncItem rows using the item_home_list layout and forwards row
 * clicks to one optional listener. setDatas copies the given items into the adapter's own list and
 * refreshes it. Each bind passes the item, its position and the current listener to
 * ViewHolderHome.
 */
package com.brilalin.review2.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FuncItem> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public HomeAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null or empty list is ignored and the current rows stay, so this method cannot clear the
     * list.
     */
    public void setDatas(List<FuncItem> datas){
        if( datas == null || datas.isEmpty() ) return;
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_home_list, viewGroup, false);
        return new ViewHolderHome(view);
    }

    /**
     * The cast holds because onCreateViewHolder only creates ViewHolderHome. The listener is read
     * at bind time, so rows bound before setOnItemClickListener keep the old one until they are
     * rebound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ViewHolderHome)viewHolder).setData(mDatas.get(i), i, mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FuncItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
