/*
 * Binds one questionnaire to a list row, showing its name and its state on a background chosen by
 * whether it is enabled, and reports taps on the row to the QuestionListView.
 */
package com.brilalin.review2.question.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionListItemModel;

public class QuestionListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final LinearLayout question_container;
    private final LinearLayout question_item;
    private final TextView question_name;
    private final TextView question_state;

    /**
     * The last non-null model bound to this holder; onClick reads it, so a reused row reports the
     * item it now shows.
     */
    private QuestionListItemModel model;
    private QuestionListView mIQuestionListView;


    public QuestionListViewHolder(@NonNull View itemView, QuestionListView mIQuestionListView) {
        super(itemView);
        this.mIQuestionListView = mIQuestionListView;

        question_container = itemView.findViewById(R.id.question_container);
        question_item = itemView.findViewById(R.id.question_item);
        question_name = itemView.findViewById(R.id.question_name);
        question_state = itemView.findViewById(R.id.question_state);
    }

    public void setData(QuestionListItemModel model){
        // A null model hides the row and leaves this field holding the earlier model.
        if(model == null){
            question_container.setVisibility(View.GONE);
            return;
        }else{
            this.model = model;
            question_container.setVisibility(View.VISIBLE);
        }

        question_name.setText(TextUtils.isEmpty(model.name) ? "" : model.name);
        question_state.setText(model.getState());

        // Enabled and disabled items get different state backgrounds; the activity makes the same
        // check before opening an item.
        if(model.isEnable()){
            question_state.setBackgroundResource(R.drawable.bg_question_enable);
        }else{
            question_state.setBackgroundResource(R.drawable.bg_question_disable);
        }

        // The holder itself is the listener, so one object serves every bind and reads whatever
        // model is current.
        question_item.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only taps on question_item are forwarded; the enabled check happens in the activity's
        // onItemClick.
        if(v == question_item){
            mIQuestionListView.onItemClick(model);
        }
    }
}
