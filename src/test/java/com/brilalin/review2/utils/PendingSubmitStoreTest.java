package com.brilalin.review2.utils;

import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.store.StoreListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The store of answers saved for later: what the tests of the screens that use it leave out. */
@RunWith(RobolectricTestRunner.class)
public class PendingSubmitStoreTest {

    private static QuestionnaireAnswerModel answer(String id, String name) {
        QuestionnaireAnswerModel answer = new QuestionnaireAnswerModel();
        answer.questionnaire_id = id;
        answer.questionnaire_name = name;
        return answer;
    }

    @Test
    public void removesAnAnswerByItsQuestionnaireOnce() {
        PendingSubmitStore store = PendingSubmitStore.getInstance();
        StoreListActivityTest.clearPending();
        assertTrue(store.saveQuestion(answer("1", "门店卫生检查")));
        // an answer is found by its questionnaire, whatever else it holds
        assertTrue(store.removeQuestion(answer("1", "changed")));
        assertFalse(store.removeQuestion(answer("1", "门店卫生检查")));
        assertFalse(store.hasPendingQuestions());
    }
}
