/*
 * Contract for the pending-submission screen: it receives the stored answers to show and handles a
 * row's submit tap.
 */
package com.brilalin.review2.question.detail;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;

import java.util.List;

public interface WaitSubmitView extends BaseView {
    void setSubmitDatas(List<QuestionnaireAnswerModel> questions);

    void onItemClick(QuestionnaireAnswerModel model);
}
