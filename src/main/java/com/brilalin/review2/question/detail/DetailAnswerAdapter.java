/*
 * Lists the answer choices of one question and keeps the chosen answer in that question's
 * QuestionDetailItemModel, not in the buttons. setAnswerDatas swaps in the question and redraws.
 * Each bound row receives the current selectAnswer and a shared listener. When a row reports a
 * choice, the listener stores it in the model and redraws every row, so each row recomputes its
 * checked state against the new choice.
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

public class DetailAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private QuestionDetailItemModel mItemModel;

    public DetailAnswerAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_answer_layout, viewGroup, false);
        return new DetailAnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        DetailAnswerViewHolder holder = (DetailAnswerViewHolder) viewHolder;
        // Binds happen only while getItemCount is above zero, which requires a model with a
        // non-empty answer list.
        QuestionDetailItemModel.AnswerModel itemModel = mItemModel.answer.get(i);
        holder.setData(mItemModel.selectAnswer, itemModel, mOnSelectAnswerListener);
    }

    @Override
    public int getItemCount() {
        if (null == mItemModel){
            return 0;
        } else {
            return mItemModel.answer != null && mItemModel.answer.size() > 0 ? mItemModel.answer.size() : 0;
        }
    }

    /**
     * Keeps the caller's model by reference, so selections written later land in that same object.
     */
    public void setAnswerDatas(QuestionDetailItemModel itemModel){
        this.mItemModel = itemModel;

        notifyDataSetChanged();
    }
    /**
     * Implemented only by the adapter's own listener below, which row holders call on touch-down.
     */
    interface OnAnswerSelectListener{
        void onAnswerSelected(QuestionDetailItemModel.AnswerModel answer);
    }

    /**
     * 选择答案的监听
     */
    private OnAnswerSelectListener mOnSelectAnswerListener = new OnAnswerSelectListener() {
        @Override
        public void onAnswerSelected(QuestionDetailItemModel.AnswerModel selectAnswer) {
            // 记录当前已选中的答案
            if (mItemModel != null){
                // Storing the choice in the model lets it survive row recycling. The full refresh
                // unchecks the previously chosen row.
                mItemModel.selectAnswer = selectAnswer;
                notifyDataSetChanged();
            }
        }
    };
}
