/*
 * Tests the questionnaire list of store S001. open() starts the screen through
 * QuestionListActivity.newInstance and waits until three items have loaded; both tests here start
 * from it. Rows show a name and a state text. The shared search box narrows the list by name, and
 * clearing it restores every row. Tapping a closed questionnaire toasts and starts nothing, while
 * an open one starts QuestionDetailActivity with the row's model as a parcelable extra. setUp
 * starts the server and logs in before each test.
 */
package com.brilalin.review2.question.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionListItemModel;
import com.brilalin.review2.question.detail.QuestionDetailActivity;
import com.brilalin.review2.store.StoreListActivityTest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.brilalin.review2.store.StoreListActivityTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The questionnaires of a store. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {

    /** Opens the list of store S001 with the intent the app builds after signing in. */
    public static QuestionListActivity open() {
        // newInstance records its intent on the launcher. getNextStartedActivity pops that intent,
        // so the list screen is built from exactly what the app would send.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionListActivity.newInstance(launcher, "S001", "人民广场店", "王芳");
        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.questionListRecycler);
        // Callers can rely on the three questionnaires of S001 being in the adapter before they
        // touch any row.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        return activity;
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the row has
     * no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        StoreListActivityTest.login();
    }

    @Test
    public void listedWithStateSearchNarrowsClosedToastsOpenOpensDetail() {
        QuestionListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.questionListRecycler);
        assertEquals("门店卫生检查", text(row(list, 0), R.id.question_name));
        // Row 0 shows "启用" and row 2 shows "关闭". The closed row 2 is the one tapped below.
        assertEquals("启用", text(row(list, 0), R.id.question_state));
        assertEquals("消防安全检查", text(row(list, 2), R.id.question_name));
        assertEquals("关闭", text(row(list, 2), R.id.question_state));

        EditText search = activity.findViewById(com.brilalin.review.appframe.R.id.frame_search_edit);
        search.setText("食品");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("食品安全检查", text(row(list, 0), R.id.question_name));
        // An empty query brings back all three rows.
        search.setText("");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);

        // Row 2 is closed, so the click only toasts; the null check below proves no activity was
        // started.
        row(list, 2).findViewById(R.id.question_item).performClick();
        assertEquals("该问卷已关闭，无法答题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(list, 0).findViewById(R.id.question_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra is looked up by its literal key, so renaming the key in the activity breaks
        // this check.
        assertEquals("1", ((QuestionListItemModel) next.getParcelableExtra("EXTRA_QUESTION_ITEM_MODEL")).id);
    }

    @Test
    public void searchSkipsAQuestionnaireWithoutName() {
        QuestionListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.questionListRecycler);
        // a loaded list whose first questionnaire has no name, as the presenter parses and delivers it
        activity.setQuestionListData(new Gson().fromJson("[{\"id\":\"9\",\"state\":\"1\"},{\"id\":\"2\",\"name\":\"食品安全检查\",\"state\":\"1\"}]",
                new TypeToken<List<QuestionListItemModel>>() {}.getType()));
        ((EditText) activity.findViewById(com.brilalin.review.appframe.R.id.frame_search_edit)).setText("食品");
        // The item with id 9 has no name and must be skipped by the filter rather than throw,
        // which leaves only "食品安全检查".
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("食品安全检查", text(row(list, 0), R.id.question_name));
    }
}
