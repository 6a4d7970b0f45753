/*
 * Contract the questionnaire list screen implements: it supplies the store id for the request,
 * receives the loaded items and handles a tapped item.
 */
package com.brilalin.review2.question.list;

import com.brilalin.review.appframe.base.BaseView;
import com.brilalin.review2.model.question.QuestionListItemModel;

import java.util.List;

public interface QuestionListView extends BaseView {
    String getStoreId();

    void setQuestionListData(List<QuestionListItemModel> mQuestions);

    void onItemClick(QuestionListItemModel model);
}
