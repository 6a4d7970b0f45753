/*
 * Drives the pending-submission screen. loadSubmitList reads the locally held answers from
 * PendingSubmitStore and hands them to the view. submitAnswer posts one answer to
 * index/submitAnswer, with the submitting flag blocking a second post until one of the response
 * callbacks clears it. On success the answer is removed from the store, and 350 ms later the
 * handler refreshes the list, hides loading and shows a toast. release drops any queued runnable
 * and the handler itself.
 */
package com.brilalin.review2.question.detail;

import android.os.Handler;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.utils.PendingSubmitStore;
import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public class WaitSubmitPresenter<T> extends BasePresenter<WaitSubmitView> {

    /**
     * Set just before a post starts and reset in each of the four response callbacks, so repeated
     * taps send one request.
     */
    private boolean submitting = false;

    /**
     * Created with no Looper argument, so it posts to the thread that built the presenter; it
     * exists only to delay the refresh after a successful submit.
     */
    private Handler handler = new Handler();

    public void release(){
        // Passing null removes every queued callback and message, so a pending delayed refresh
        // does not run after release.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public void loadSubmitList(){
        getView().showLoading();

        // The store is read synchronously, so loading is shown and hidden around a local read, not
        // a network call.
        List<QuestionnaireAnswerModel> questions = PendingSubmitStore.getInstance().getQuestions();

        getView().hideLoading();
        getView().setSubmitDatas(questions);

    }

    public void submitAnswer(final QuestionnaireAnswerModel answer){

        // A tap while a post is still in flight is ignored.
        if(submitting){
            return;
        }else{
            submitting = true;
        }
        getView().showLoading();


        // Credentials are written onto the answer itself, since the answer model is what gets
        // posted.
        answer.login_user = AuthManager.getInstance().getLoginUser();
        answer.token = AuthManager.getInstance().getAccessToken();



        CoreHttpManager.INSTANCE.postByModle(getView().getLifecycleOwner(), "index/submitAnswer", answer).subscribe(new CoreHttpSubscriber() {
            @Override
            public void onSuccess(@Nullable Object jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {

                onSubmitSuccess((JsonElement) jsonElement, coreHttpBaseModle);

            }

            @Override
            public void onUnExpectCode(@Nullable Object jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {

                onUnexpectedResponse((JsonElement) jsonElement, coreHttpBaseModle);

            }

            public void onUnexpectedResponse(@Nullable JsonElement jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {

                submitting = false;

                getView().hideLoading();

            }

            @Override
            public void onFinal() {

                submitting = false;
                getView().hideLoading();

            }

            public void onSubmitSuccess(@Nullable JsonElement jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {

                submitting = false;

                // The refresh, hideLoading and toast run only when the store reports it removed
                // this answer.
                if(PendingSubmitStore.getInstance().removeQuestion(answer)){
                    // The 350 ms delay postpones the list refresh, the hideLoading call and the
                    // success toast together.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getView().setSubmitDatas(PendingSubmitStore.getInstance().getQuestions());
                            getView().hideLoading();
                            ToastUtil.Companion.getInstance().showToast(R.string.toast_submit_question_success);
                        }
                    }, 350);

                }

            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {

                submitting = false;
                getView().hideLoading();

                ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);

            }
        });

    }


}
