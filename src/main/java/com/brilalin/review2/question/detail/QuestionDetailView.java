/*
 * Contract a question detail screen implements, so a presenter can hand it the item list and ask
 * it to take a photo for one item.
 */
package com.brilalin.review2.question.detail;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.question.QuestionDetailItemModel;

import java.util.List;

public interface QuestionDetailView extends BaseView {
    void setDetailsData(List<QuestionDetailItemModel> mQuestionChecks);

    void takePhoto(QuestionDetailItemModel model);
}
