/*
 * Shows the questionnaire's questions, one QuestionDetailViewHolder each, from a list the adapter
 * owns. setDetailsData replaces the list contents and redraws. getDetailData hands out the live
 * list, which the activity scans on submit.
 */
package com.brilalin.review2.question.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionDetailItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷题目详情 的 Adapter
 */
public class QuestionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private QuestionDetailView mIQuestionDetailView;
    private Context mContext;
    /**
     * Never null: it is created in the constructor and afterwards only cleared and refilled, so
     * getItemCount needs no null check.
     */
    private List<QuestionDetailItemModel> mDetails;

    public QuestionDetailAdapter(QuestionDetailView iQuestionDetailView) {
        this.mDetails = new ArrayList<>();
        this.mIQuestionDetailView = iQuestionDetailView;
        // The view must already supply a context here, because every row is inflated with it.
        this.mContext = this.mIQuestionDetailView.getCtx();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question_detail_layout, viewGroup, false);
        return new QuestionDetailViewHolder(view, mIQuestionDetailView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        QuestionDetailViewHolder holder = (QuestionDetailViewHolder) viewHolder;
        QuestionDetailItemModel itemModel = mDetails.get(i);
        // Each holder receives the row index along with the question.
        holder.setData(itemModel, i);
    }

    @Override
    public int getItemCount() {
        return mDetails.size();
    }


    /**
     * Returns the internal list itself, so changes made by callers alter what the adapter shows
     * without a notify.
     */
    public List<QuestionDetailItemModel> getDetailData(){
        return mDetails;
    }


    /**
     * 设置 页面数据
     * @param details 问卷详情数据
     */
    public void setDetailsData(List<QuestionDetailItemModel> details) {
        // Clearing before addAll makes each load replace the rows rather than append to them. The
        // activity only calls this with a non-empty list.
        this.mDetails.clear();
        this.mDetails.addAll(details);
        notifyDataSetChanged();
    }
}
