/*
 * Shows one answer choice as a radio button whose checked state comes from the question's selected
 * answer rather than from the button itself. A touch-down on the button reports this answer to the
 * adapter's listener, which records it and redraws all rows.
 */
package com.brilalin.review2.question.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionDetailItemModel;

public class DetailAnswerViewHolder extends RecyclerView.ViewHolder {

    private final RadioButton answerContent;

    public DetailAnswerViewHolder(@NonNull View itemView) {
        super(itemView);
        answerContent = itemView.findViewById(R.id.answerContent);
    }

    public void setData(final QuestionDetailItemModel.AnswerModel selectedAnswer, final QuestionDetailItemModel.AnswerModel itemModel, final DetailAnswerAdapter.OnAnswerSelectListener listener) {
        if (itemModel == null){
            answerContent.setVisibility(View.GONE);
        } else {
            answerContent.setVisibility(View.VISIBLE);
            // Checked only when a selection exists and its answerId equals this row's. For
            // example, with selected id "B" and rows "A", "B", "C", only the second row is
            // checked.
            boolean isChecked = selectedAnswer != null && (selectedAnswer.answerId.equals(itemModel.answerId));
            answerContent.setChecked(isChecked );
            answerContent.setText(TextUtils.isEmpty(itemModel.content) ? "" : itemModel.content);
            // A new listener is set on each bind, so it always reports the model this recycled
            // holder currently shows.
            answerContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        if (listener != null){
                            listener.onAnswerSelected(itemModel);
                            // Returning false leaves the touch unconsumed, so the radio button
                            // still handles its own press and click.
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
