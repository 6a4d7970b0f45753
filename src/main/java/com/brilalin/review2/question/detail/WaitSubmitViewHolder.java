/*
 * Binds one stored answer to a row of the pending-submission list, showing store name,
 * questionnaire name and local answer time, with the row's submit button forwarding that answer to
 * the WaitSubmitView.
 */
package com.brilalin.review2.question.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;

public class WaitSubmitViewHolder extends RecyclerView.ViewHolder {

    private WaitSubmitView mIWaitSubmitView;

    private RelativeLayout item_container;
    private TextView store_name;
    private TextView question_name;
    private TextView answerTime;
    private Button submit;

    public WaitSubmitViewHolder(@NonNull View itemView, WaitSubmitView mIWaitSubmitView) {
        super(itemView);
        this.mIWaitSubmitView = mIWaitSubmitView;

        item_container = itemView.findViewById(R.id.item_container);
        store_name = itemView.findViewById(R.id.store_name);
        question_name = itemView.findViewById(R.id.question_name);
        answerTime = itemView.findViewById(R.id.answerTime);
        submit = itemView.findViewById(R.id.submit);

    }

    public void setData(final QuestionnaireAnswerModel model){
        // A null model hides the whole row rather than leaving text from an earlier bind visible.
        if(model == null){
            item_container.setVisibility(View.GONE);
            return;
        }else{
            item_container.setVisibility(View.VISIBLE);
        }

        // The store name view collapses when the name is empty, so it takes no space in the row.
        if(TextUtils.isEmpty(model.store_name)){
            store_name.setVisibility(View.GONE);
        }else{
            store_name.setVisibility(View.VISIBLE);
            store_name.setText(model.store_name);
        }

        // Null or empty fields become an empty string, so a reused row never keeps text from a
        // previous answer.
        question_name.setText(TextUtils.isEmpty(model.questionnaire_name) ? "" : model.questionnaire_name);
        answerTime.setText(TextUtils.isEmpty(model.getLocalAnswerTime()) ? "" : model.getLocalAnswerTime());

        // A fresh listener is set on each bind and captures the current model, so a reused row
        // submits the answer it now shows.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIWaitSubmitView.onItemClick(model);
            }
        });

    }


}
