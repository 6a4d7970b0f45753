/*
 * Loads the questionnaire list for the view's store. loadQuestionList posts the store id plus the
 * signed-in user and token to index/questionnaireList, turns the response JSON into
 * QuestionListItemModel objects with Gson, and passes them to setQuestionListData. Loading is
 * shown before the request and hidden in the unexpected-code, final and failure callbacks, and a
 * failure also shows a retry toast.
 */
package com.brilalin.review2.question.list;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.model.question.QuestionListItemModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

public class QuestionListPresenter<T> extends BasePresenter<QuestionListView> {

    public void loadQuestionList(){
        getView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        // The store id comes from the view, which the list activity reads from its intent extras.
        params.put("store", getView().getStoreId());
        params.put("login_user", AuthManager.getInstance().getLoginUser());
        params.put("token", AuthManager.getInstance().getAccessToken());

        CoreHttpManager.INSTANCE.postByMap(getView().getLifecycleOwner(), "index/questionnaireList", params).subscribe(new CoreHttpSubscriber() {
            @Override
            public void onSuccess(@Nullable Object jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {

                onQuestionListLoaded((JsonElement) jsonElement, coreHttpBaseModle);

            }

            @Override
            public void onUnExpectCode(@Nullable Object jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                onUnexpectedResponse((JsonElement) jsonElement, coreHttpBaseModle);
            }

            public void onUnexpectedResponse(@Nullable JsonElement jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                getView().hideLoading();
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }

            public void onQuestionListLoaded(@Nullable JsonElement jsonElement, @Nullable CoreHttpBaseModle coreHttpBaseModle) {

                // A TypeToken carries the generic List type that a plain class literal cannot; a
                // JSON null yields null, which the activity treats like an empty list.
                List<QuestionListItemModel> mQuestions = new Gson().fromJson(jsonElement, new TypeToken<List<QuestionListItemModel>>(){}.getType());
                getView().setQuestionListData(mQuestions);

            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {

                getView().hideLoading();

                ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
            }
        });

    }

}
