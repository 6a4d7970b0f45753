package com.brilalin.review2.utils;

import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.store.StoreListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

/** The store of answers saved for later (jobs 10 and 11). */
@RunWith(RobolectricTestRunner.class)
public class PendingSubmitStoreTest {

    private static QuestionnaireAnswerModel answer(String id, String name) {
        QuestionnaireAnswerModel answer = new QuestionnaireAnswerModel();
        answer.questionnaire_id = id;
        answer.questionnaire_name = name;
        answer.localAnswerTime = 1700000000123L;
        return answer;
    }

    @Test
    public void savesReadsAndRemovesByQuestionnaire() {
        PendingSubmitStore store = PendingSubmitStore.getInstance();
        StoreListActivityTest.clearPending();
        assertFalse(store.hasPendingQuestions());
        assertTrue(store.saveQuestion(answer("1", "门店卫生检查")));
        assertTrue(store.saveQuestion(answer("2", "食品安全检查")));
        List<QuestionnaireAnswerModel> kept = store.getQuestions();
        assertEquals(2, kept.size());
        assertEquals("食品安全检查", kept.get(1).questionnaire_name);
        assertEquals(1700000000123L, kept.get(0).localAnswerTime);
        assertTrue(store.hasPendingQuestions());

        // an answer is found by its questionnaire, whatever else it holds
        assertTrue(store.removeQuestion(answer("1", "changed")));
        assertFalse(store.removeQuestion(answer("1", "门店卫生检查")));
        assertEquals("2", store.getQuestions().get(0).questionnaire_id);
        assertTrue(store.removeQuestion(answer("2", null)));
        assertFalse(store.hasPendingQuestions());
    }
}
