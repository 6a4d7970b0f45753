/*
 * Binds one questionnaire question to a list row, showing a numbered title, creation time, a state
 * badge, an answer grid and an image strip. The answer and image adapters are created once per
 * holder and refilled on every setData. A tap on the add-image area is passed to the view's
 * takePhoto with the model bound last.
 */
package com.brilalin.review2.question.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionDetailItemModel;

/**
 * 问题详情item viewholder
 */
public class QuestionDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final LinearLayout questionDetailContainer;
    private final RelativeLayout detail_item;
    private final TextView detail_title;
    private final TextView question_state;
    private final TextView detail_createTime;
    private final RecyclerView detail_answer;
    private final LinearLayout addImage;
    private final RecyclerView addImageRecycler;
    /**
     * Holds the item bound last. It stays null until setData receives a non-null item, and onClick
     * passes it to takePhoto.
     */
    private QuestionDetailItemModel model;
    private DetailAnswerAdapter mAnswerAdapter;
    private DetailImageAdapter mImageAdapter;

    private QuestionDetailView mIQuestionDetailView;

    public QuestionDetailViewHolder(@NonNull View itemView, QuestionDetailView iQuestionDetailView) {
        super(itemView);
        mIQuestionDetailView = iQuestionDetailView;

        questionDetailContainer = itemView.findViewById(R.id.questionDetailContainer);
        detail_item = itemView.findViewById(R.id.detail_item);
        detail_title = itemView.findViewById(R.id.detail_title);
        question_state = itemView.findViewById(R.id.question_state);
        detail_createTime = itemView.findViewById(R.id.detail_createTime);
        detail_answer = itemView.findViewById(R.id.detail_answer);
        addImage = itemView.findViewById(R.id.addImage);
        addImageRecycler = itemView.findViewById(R.id.addImageRecycler);

        // The answer options are laid out four per row.
        detail_answer.setLayoutManager(new GridLayoutManager(mIQuestionDetailView.getCtx(), 4));
        mAnswerAdapter = new DetailAnswerAdapter(mIQuestionDetailView.getCtx());
        detail_answer.setAdapter(mAnswerAdapter);

        // The attached images scroll horizontally in a single line.
        addImageRecycler.setLayoutManager(new LinearLayoutManager(mIQuestionDetailView.getCtx(), LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new DetailImageAdapter(mIQuestionDetailView.getCtx());
        addImageRecycler.setAdapter(mImageAdapter);

        // The holder is its own click listener, and onClick reacts only to this view.
        addImage.setOnClickListener(this);
    }

    /**
     * 设置预检问题数据
     *
     * @param item     详情model
     * @param position 当前postion
     */
    public void setData(QuestionDetailItemModel item, int position) {
        // A null item hides the whole row with GONE and leaves the stored model unchanged.
        if (item == null) {
            questionDetailContainer.setVisibility(View.GONE);
            return;
        } else {
            model = item;
            questionDetailContainer.setVisibility(View.VISIBLE);
            // The numbered title is shown only; the model keeps its own title so rebinding does not
            // stack numbers. For example, "Clean floor" at position 0 shows "1. Clean floor".
            detail_title.setText((position + 1) + ". " + (TextUtils.isEmpty(item.title) ? "" : item.title));
            detail_createTime.setText("创建时间：" + (TextUtils.isEmpty(item.createTime) ? "" : item.createTime));
            question_state.setText(item.getState());
            // isEnable picks the badge background, and getState supplies its text.
            if (item.isEnable()) {
                question_state.setBackgroundResource(R.drawable.bg_question_enable);
            } else {
                question_state.setBackgroundResource(R.drawable.bg_question_disable);
            }
            // Both adapters receive the whole item and take their answers and images from it.
            mAnswerAdapter.setAnswerDatas(item);
            mImageAdapter.setImageData(item);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == addImage) {
            mIQuestionDetailView.takePhoto(model);
        }
    }
}
