/*
 * Drives answering a questionnaire through Robolectric against a fresh StubServer. setUp logs in,
 * clears pending answers, opens the questionnaire list and builds the detail activity from the
 * intent its first row starts. Answers are given by touch events on each question's first answer,
 * the signature by a down-move-up stroke, and a camera photo by writing a JPEG to the Uri the
 * activity passes and returning RESULT_OK. Submitting opens a dialog: the positive button uploads
 * and sends the answers, and the negative keeps them in PendingSubmitStore. The tests then read
 * the server's stored answers, uploads and request log.
 */
package com.brilalin.review2.question.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.question.list.QuestionListActivity;
import com.brilalin.review2.question.list.QuestionListActivityTest;
import com.brilalin.review2.store.StoreListActivityTest;
import com.brilalin.review2.utils.PendingSubmitStore;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static com.brilalin.review2.store.StoreListActivityTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Answering a questionnaire (camera photo, upload, signature, submit or save for later). */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {
    private StubServer server;
    private QuestionDetailActivity activity;
    /**
     * Set in setUp once the detail holds its four questions; answer, sign and takePhoto all read
     * rows from it.
     */
    private RecyclerView questions;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.freshServer();
        // Called before login and before the list opens, so the detail starts with freshly
        // resolved file-provider roots.
        AppTestSupport.forgetFileProviderRoots();
        StoreListActivityTest.login();
        // Pending answers are cleared so the save-for-later test can expect exactly one.
        StoreListActivityTest.clearPending();
        QuestionListActivity list = QuestionListActivityTest.open();
        row(list.findViewById(R.id.questionListRecycler), 0).findViewById(R.id.question_item).performClick();
        // The detail is built from the intent the list row started, so it carries whatever extras
        // the list passes.
        activity = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        questions = activity.findViewById(R.id.questionDetailRecycler);
        AppTestSupport.waitFor(() -> questions.getAdapter().getItemCount() == 4);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and each event has a single pointer at
        // (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Picks the first answer of the first {@code count} questions. */
    private void answer(int count) {
        for (int i = 0; i < count; i++) {
            RecyclerView answers = row(questions, i).findViewById(R.id.detail_answer);
            // A single ACTION_DOWN on the answer content is all the test sends to choose an
            // answer.
            touch(row(answers, 0).findViewById(R.id.answerContent), MotionEvent.ACTION_DOWN, 5, 5);
        }
    }

    private void sign() {
        // One stroke from (10, 10) through (60, 40) to (90, 30) is drawn as the signature.
        View pad = activity.findViewById(R.id.detail_signature);
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 60, 40);
        touch(pad, MotionEvent.ACTION_UP, 90, 30);
    }

    /** Submits and waits for the dialog that asks to submit now or save for later. */
    private AlertDialog submitDialog() {
        activity.findViewById(R.id.submit_question).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The camera writes its picture to the place it was given and answers RESULT_OK. */
    private void takePhoto() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs(); // there on a device
        row(questions, 0).findViewById(R.id.addImage).performClick();
        // The add-image tap must start an ACTION_IMAGE_CAPTURE activity for a result.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 64 by 48 JPEG is written through the content resolver to the EXTRA_OUTPUT Uri the
        // activity supplied.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries no data intent, so the picture exists only at that Uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void answeredWithPhotoAndSignatureIsSubmitted() throws Exception {
        answer(4);
        RecyclerView thumbnails = row(questions, 0).findViewById(R.id.addImageRecycler);
        takePhoto();
        AppTestSupport.waitFor(() -> thumbnails.getAdapter().getItemCount() == 1);
        // The first photo is deleted before a second one is taken, so the submit must leave it
        // out.
        row(thumbnails, 0).findViewById(R.id.deleteImage).performClick();
        assertEquals(0, thumbnails.getAdapter().getItemCount());
        takePhoto();
        AppTestSupport.waitFor(() -> thumbnails.getAdapter().getItemCount() == 1);
        sign();

        // The positive button submits now, and the activity finishes once the answers are sent.
        submitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("问卷提交成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> answers = server.review().answers();
        assertEquals(1, answers.size());
        JsonObject kept = answers.get(0);
        // The stored answer keeps the questionnaire id, the store manager, all four answers and
        // the uploaded photo and signature.
        assertEquals("1", kept.get("questionnaire_id").getAsString());
        assertEquals("王芳", kept.get("store_manager").getAsString());
        assertEquals(4, kept.getAsJsonArray("answerData").size());
        String photo = kept.getAsJsonArray("answerData").get(0).getAsJsonObject().get("image").getAsString();
        assertEquals(3, server.requests("index/uploadImage").size()); // two photos and the signature
        assertFalse(photo.contains(",")); // the deleted photo is not sent
        assertTrue(server.review().uploaded(photo).length > 0);
        assertTrue(server.review().uploaded(kept.get("sign_image").getAsString()).length > 0);
    }

    @Test
    public void unansweredQuestionAndMissingSignatureAreRefused() {
        // The fourth question is left unanswered. The dialog's message names that question, and
        // nothing is sent.
        answer(3);
        activity.findViewById(R.id.submit_question).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("整体卫生评价", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        answer(4);
        activity.findViewById(R.id.submit_question).performClick();
        // With all answers given but no signature, the toast refuses, and nothing is uploaded or
        // stored on the server.
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("index/uploadImage").isEmpty());
        assertTrue(server.review().answers().isEmpty());
    }

    @Test
    public void saveForLaterKeepsTheAnswerPending() {
        answer(4);
        sign();
        // The negative button saves for later. Idling the main looper lets the save and the finish
        // run before they are checked.
        submitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        List<QuestionnaireAnswerModel> pending = PendingSubmitStore.getInstance().getQuestions();
        assertEquals(1, pending.size());
        assertEquals("门店卫生检查", pending.get(0).questionnaire_name);
        assertEquals(4, pending.get(0).answerData.size());
        // The signature is uploaded even when the answers are only saved, while no answer reaches
        // the server.
        assertTrue(server.review().uploaded(pending.get(0).sign_image).length > 0);
        assertTrue(server.review().answers().isEmpty());
    }

    @Test
    public void withoutTheQuestionnaireFinishes() {
        // Built without the list's intent extras, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(QuestionDetailActivity.class).setup().get().isFinishing());
    }
}
