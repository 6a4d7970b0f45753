/*
 * Backs the template RecyclerView with one growing list: page 1 replaces its content and later
 * pages append, each change followed by a full notifyDataSetChanged. Every row is a
 * ViewHolderTemplate that receives the screen's callback interface.
 */
package com.brilalin.review2.ordergoods.template;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty and is changed only through setDatas, so the item count stays 0 until the first
     * reply arrives.
     */
    private List<TemplateItemModle> mDatas = new ArrayList<>();

    private LayoutInflater mInflater;

    private ITemplateView mITemplateView;

    public TemplateAdapter(ITemplateView iTemplateView){
        mITemplateView = iTemplateView;
        // The inflater comes from the view's context, so getCtx must already return one when the
        // adapter is built.
        mInflater = LayoutInflater.from(mITemplateView.getCtx());
    }

    public void setDatas(List<TemplateItemModle> datas,int page){
        // A null or empty result empties the list on page 1 and changes nothing on later pages.
        if(datas == null || datas.isEmpty()){
            if(page <= 1){
                mDatas.clear();
                notifyDataSetChanged();
            }
            return;
        }
        if(page <= 1){
            mDatas.clear();
        }
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_template_layout,parent,false);

        return new ViewHolderTemplate(itemView,mITemplateView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ViewHolderTemplate.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderTemplate) holder).setData(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
