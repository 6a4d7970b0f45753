/*
 * Tests the screen that lists answers kept in PendingSubmitStore. Three answers are saved, the
 * screen is built from the intent that WaitSubmitActivity.newInstance starts, and its list is
 * checked, narrowed by the shared search box, and one row is submitted. The test relies on login()
 * setting the user that the server later records as login_user. It also relies on clearPending()
 * emptying the singleton store before the saves. The test polls the store's size until the submit
 * has removed the answer, and only then idles the main looper for the toast.
 */
package com.brilalin.review2.question.detail;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.store.StoreListActivityTest;
import com.brilalin.review2.utils.PendingSubmitStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

import static com.brilalin.review2.store.StoreListActivityTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The answers saved for later. */
@RunWith(RobolectricTestRunner.class)
public class WaitSubmitActivityTest {

    /** An answer as the detail screen saves it: every question answered "1", signed. */
    static QuestionnaireAnswerModel saved(String id, String name, String... questionIds) {
        // Each call builds a new model with one AnswerItemModel per question id. For example,
        // saved("2", name, "201", "202", "203") carries three items, each with answer_id "1" and
        // an empty image.
        QuestionnaireAnswerModel answer = new QuestionnaireAnswerModel();
        answer.questionnaire_id = id;
        answer.questionnaire_name = name;
        answer.store_name = "人民广场店";
        answer.sign_image = "http://review.example/api/files/sign.png";
        answer.localAnswerTime = System.currentTimeMillis();
        answer.answerData = new ArrayList<>();
        for (String question : questionIds) {
            QuestionnaireAnswerModel.AnswerItemModel item = new QuestionnaireAnswerModel.AnswerItemModel();
            item.question_id = question;
            item.answer_id = "1";
            item.image = "";
            answer.answerData.add(item);
        }
        return answer;
    }

    @Test
    public void savedAnswersListedSearchedAndSubmitted() throws Exception {
        StubServer server = AppTestSupport.freshServer();
        StoreListActivityTest.login();
        StoreListActivityTest.clearPending();
        // The three saves use distinct questionnaire ids. The third has a null name, so the search
        // filter below must cope with it while matching "食品".
        PendingSubmitStore.getInstance().saveQuestion(saved("1", "门店卫生检查", "101", "102", "103", "104"));
        PendingSubmitStore.getInstance().saveQuestion(saved("2", "食品安全检查", "201", "202", "203"));
        PendingSubmitStore.getInstance().saveQuestion(saved("5", null, "501")); // a questionnaire without a name
        // A bare Activity is built only so newInstance has something to start from. The intent it
        // records is then popped and used to build the real screen.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WaitSubmitActivity.newInstance(launcher);
        WaitSubmitActivity activity = Robolectric.buildActivity(WaitSubmitActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.mWaitSubmitList);
        // All three saved answers are listed, including the one with no name.
        assertEquals(3, list.getAdapter().getItemCount());

        EditText search = activity.findViewById(com.brilalin.review.appframe.R.id.frame_search_edit);
        search.setText("食品");
        // Only "食品安全检查" contains "食品". The count is polled until the filter has run.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("食品安全检查", ((TextView) row(list, 0).findViewById(R.id.question_name)).getText().toString());

        // Submitting the filtered row 0 sends questionnaire 2. On success it leaves the store,
        // whose size drops from 3 to 2.
        row(list, 0).findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> PendingSubmitStore.getInstance().getQuestions().size() == 2);
        // The toast is read only after 400 ms of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
        // answers().get(0) is the first answer the server recorded, which is the only one
        // submitted here.
        assertEquals("2", server.review().answers().get(0).get("questionnaire_id").getAsString());
        assertEquals("zhangmin", server.review().answers().get(0).get("login_user").getAsString());
        // The count is 2, the two answers still pending, even though the search text "食品" matches
        // neither of them.
        assertEquals(2, list.getAdapter().getItemCount());
        // Questionnaire 1, saved first, stays at index 0 of the store after questionnaire 2 is
        // removed.
        assertEquals("门店卫生检查", PendingSubmitStore.getInstance().getQuestions().get(0).questionnaire_name);
    }
}
