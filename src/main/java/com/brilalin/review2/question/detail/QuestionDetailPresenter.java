/*
 * Loads a questionnaire's questions from the server and later turns the user's answers into one
 * submission. On submit, the signature image is uploaded first and its URL is passed to
 * submitAnswers. That method checks that every question has an answer and that a signature exists,
 * then builds the answer model. A dialog then lets the user either post it to the server or store
 * it in the pending-submit store. The isSubmitting flag is shared by the upload and the network
 * post, so a second tap is ignored while one of them is running.
 */
package com.brilalin.review2.question.detail;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.NetWorkUtils;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.model.question.QuestionDetailItemModel;
import com.brilalin.review2.model.question.QuestionListItemModel;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.brilalin.review2.utils.ImageModel;
import com.brilalin.review2.utils.ImageUploader;
import com.brilalin.review2.utils.PendingSubmitStore;
import com.brilalin.review2.utils.UploadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionDetailPresenter<T> extends BasePresenter<QuestionDetailView> {
    /**
     * Set before an upload or post starts and cleared in each of its callbacks. While it is true,
     * uploadSignatureAndSubmit and submitAnswer return at once.
     */
    private boolean isSubmitting = false;

    /**
     * 加载问题详情
     */
    public void loadQuestionDetails(QuestionListItemModel item) {
        getView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        // The request carries the list item's id plus the login user and access token from
        // AuthManager.
        params.put("id", item.id);
        params.put("login_user", AuthManager.getInstance().getLoginUser());
        params.put("token", AuthManager.getInstance().getAccessToken());
        // The request is tied to the view's lifecycle owner.
        CoreHttpManager.INSTANCE.postByMap(getView().getLifecycleOwner(), "index/questionnaireDetails", params).subscribe(new CoreHttpSubscriber() {

            @Override
            public void onUnExpectCode(@Nullable Object responseObj, @Nullable CoreHttpBaseModle modle) {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                getView().hideLoading();
                JsonElement element = (JsonElement) data;
                // The anonymous TypeToken subclass keeps the generic List<QuestionDetailItemModel>
                // type, which a plain List.class would lose. This lets Gson build typed items
                // instead of maps.
                Type type = new TypeToken<List<QuestionDetailItemModel>>() {
                }.getType();
                List<QuestionDetailItemModel> models = new Gson().fromJson(element, type);
                getView().setDetailsData(models);
            }

            @Override
            public void onFinal() {
                getView().hideLoading();
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable error) {
                getView().hideLoading();
                // On failure only a retry toast is shown, and whatever the view already displays
                // is left as it is.
                ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
            }
        });
    }

    /**
     * 上传签名后提交预检问题
     *
     * @param signFile      签名图片
     * @param listItemModel 预检问题item
     * @param storeName     门店名称
     * @param storeManager  门店店长
     * @param list          问题详情列表
     */
    public void uploadSignatureAndSubmit(File signFile, QuestionListItemModel listItemModel, String storeName, String storeManager, List<QuestionDetailItemModel> list) {
        // A second tap while an upload or post is running does nothing.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        ToastUtil.Companion.getInstance().showToast("正在上传签名...");
        getView().showLoading();
        uploadSignature(signFile, new UploadCallback() {
            @Override
            public void onFailure(Exception e) {
                isSubmitting = false;
                getView().hideLoading();
                ToastUtil.Companion.getInstance().showToast(e.getMessage());
            }

            @Override
            public void onSuccess(ImageModel imageModel) {
                // The flag is cleared before submitAnswers runs. Otherwise the submitAnswer call
                // made later from the dialog would hit its own guard and return without posting.
                isSubmitting = false;
                getView().hideLoading();
                ToastUtil.Companion.getInstance().showToast("签名上传成功");
                // The uploaded image's url becomes signImage. If it is empty, submitAnswers stops
                // with the not_signature toast.
                submitAnswers(listItemModel, storeName, storeManager, list, imageModel.url);
            }
        });
    }

    /**
     * 判断是否有没选中的问题或者签名信息
     *
     * @param listItemModel 预检问题item
     * @param storeName     门店名称
     * @param storeManager  门店店长
     * @param list          问题详情列表
     * @param signImage     签名
     */
    public void submitAnswers(QuestionListItemModel listItemModel, String storeName, String storeManager, List<QuestionDetailItemModel> list, String signImage) {
        // A null or empty list skips all checks and shows only the not_found_question toast.
        if (list != null && list.size() > 0) {
            List<QuestionDetailItemModel> unSelectedList = new ArrayList<>();
            for (QuestionDetailItemModel model : list) {
                // Null entries are not reported as unanswered, and buildSubmitModel leaves them
                // out of the answers.
                if (model != null && model.selectAnswer == null) {
                    unSelectedList.add(model);
                }
            }

            // An unanswered question is checked before the signature, so the signature toast
            // appears only once every question has an answer.
            if (unSelectedList.size() > 0) {
                getView().hideLoading();
                showUnselectedQuestions(unSelectedList);
                return;
            }

            if (TextUtils.isEmpty(signImage)) {
                getView().hideLoading();
                ToastUtil.Companion.getInstance().showToast(R.string.not_signature);
                return;
            }

            // The model is built once, before the dialog opens. Both buttons therefore send or
            // save the same object with the same timestamps.
            QuestionnaireAnswerModel answer = buildSubmitModel(listItemModel, storeName, storeManager, list, signImage);

            AlertDialog dialog = new AlertDialog.Builder(getView().getCtx())
                    .setTitle(R.string.submit_dialog_title)
                    .setMessage("1. 网络畅通的话请选择 '提交答题' 选项;\n2. 未链接到网络请选择 '保存答题结果' 选项,可在 '待提交列表' 重新提交问卷。")
                    .setPositiveButton(R.string.submit_dialog_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The network is checked when the button is clicked, not when the
                            // dialog opens. When offline, the answer falls back to the local store
                            // instead of being posted.
                            boolean netWorkActive = NetWorkUtils.isNetWorkActive(getView().getCtx());
                            if (!netWorkActive) {
                                ToastUtil.Companion.getInstance().showToast("未连接到网络");
                                // A successful save shows its own toast and closes the screen; a
                                // failed one keeps the user on the questionnaire.
                                saveAnswerLocally(answer);
                            } else {
                                submitAnswer(answer);
                            }
                        }
                    })
                    .setNegativeButton(R.string.submit_dialog_negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This button always saves locally, whatever the network state.
                            saveAnswerLocally(answer);
                        }
                    }).create();
            // A tap outside the dialog cannot close it, so the user has to pick submit or save.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            ToastUtil.Companion.getInstance().showToast(R.string.not_found_question);
        }
    }

    /**
     * 提交预检问题
     *
     * @param answerModel 预检问题
     */
    private void submitAnswer(QuestionnaireAnswerModel answerModel) {
        // This guard also blocks a post while another post is still in flight.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        getView().showLoading();
        // The whole answer model is sent as the request body.
        CoreHttpManager.INSTANCE.postByModle(getView().getLifecycleOwner(), "index/submitAnswer", answerModel).subscribe(new CoreHttpSubscriber() {
            @Override
            public void onUnExpectCode(@Nullable Object responseObj, @Nullable CoreHttpBaseModle modle) {
                // An unexpected response code clears the flag and the loading state but shows no
                // toast, and the screen stays open.
                isSubmitting = false;
                getView().hideLoading();
            }

            @Override
            public void onFinal() {
                isSubmitting = false;
                getView().hideLoading();
            }

            @Override
            public void onSuccess(@Nullable Object data, @Nullable CoreHttpBaseModle httpBaseModle) {
                isSubmitting = false;
                getView().hideLoading();
                ToastUtil.Companion.getInstance().showToast(R.string.toast_submit_question_success);
                // Closing the activity is the only sign of success besides the toast. The answer
                // is not added to the pending store.
                getView().getCtx().finish();
            }

            @Override
            public void onFailed(@Nullable CoreHttpThrowable error) {
                isSubmitting = false;
                getView().hideLoading();
                ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
            }
        });
    }

    /**
     * 保存答案到本地
     *
     * @param answerModel 答案model
     */
    private void saveAnswerLocally(QuestionnaireAnswerModel answerModel) {
        // saveQuestion returns a boolean, and the screen closes only when it is true.
        if (PendingSubmitStore.getInstance().saveQuestion(answerModel)) {
            getView().getCtx().finish();
        }
    }

    /**
     * 创建答案model
     *
     * @param listItemModel 预检问题item
     * @param storeName     门店名称
     * @param storeManager  门店店长
     * @param list          问题详情列表
     * @param signImage     签名
     */
    private QuestionnaireAnswerModel buildSubmitModel(QuestionListItemModel listItemModel, String storeName, String storeManager, List<QuestionDetailItemModel> list, String signImage) {
        QuestionnaireAnswerModel answerModel = new QuestionnaireAnswerModel();
        answerModel.store_name = storeName;
        answerModel.questionnaire_name = listItemModel.name;
        answerModel.questionnaire_id = listItemModel.id;
        // inspection_id is filled with the logged-in user's id from AuthManager.
        answerModel.inspection_id = AuthManager.getInstance().getUserId();
        // A null or empty manager is sent as an empty string, not as null.
        answerModel.store_manager = TextUtils.isEmpty(storeManager) ? "" : storeManager;
        answerModel.sign_image = signImage;
        List<QuestionnaireAnswerModel.AnswerItemModel> answerDatas = new ArrayList<>();
        for (QuestionDetailItemModel model : list) {
            // Only non-null questions that have a selected answer become answer items.
            if (model != null && model.selectAnswer != null) {
                QuestionnaireAnswerModel.AnswerItemModel answerItem = new QuestionnaireAnswerModel.AnswerItemModel();
                answerItem.question_id = model.id;
                answerItem.answer_id = model.selectAnswer.answerId;
                answerItem.content = model.selectAnswer.content;
                // Non-empty image paths are joined with commas, and a comma goes only between kept
                // entries. For example, ["a.jpg", "", "b.jpg"] becomes "a.jpg,b.jpg", and a list
                // with no images gives "".
                if (model.imgs != null && model.imgs.size() > 0) {
                    StringBuilder imageFiles = new StringBuilder();
                    for (int i = 0; i < model.imgs.size(); i++) {
                        String image = model.imgs.get(i);
                        if (!TextUtils.isEmpty(image)) {
                            if (imageFiles.length() > 0) {
                                imageFiles.append(",");
                            }
                            imageFiles.append(image);
                        }
                    }
                    answerItem.image = imageFiles.toString();
                } else {
                    answerItem.image = "";
                }
                answerDatas.add(answerItem);
            }
        }
        answerModel.answerData = answerDatas;
        long currentTimeMillis = System.currentTimeMillis();
        // answerTime is in whole seconds and localAnswerTime keeps the milliseconds. For example,
        // 12345 ms gives answerTime 12.
        answerModel.answerTime = currentTimeMillis / 1000;
        answerModel.localAnswerTime = currentTimeMillis;
        // The credentials are stored in the model itself, so an answer saved locally carries them
        // when it is posted later.
        answerModel.login_user = AuthManager.getInstance().getLoginUser();
        answerModel.token = AuthManager.getInstance().getAccessToken();
        return answerModel;
    }

    /**
     * 上传签名
     *
     * @param targetFile     上传文件
     * @param uploadCallback 上传状态回调
     */
    public void uploadSignature(File targetFile, @NonNull UploadCallback uploadCallback) {
        // The result comes back only through uploadCallback. uploadSignatureAndSubmit relies on
        // this to clear its flag and to continue to submitAnswers.
        ImageUploader.getInstance().upload(targetFile, uploadCallback);
    }

    /**
     * 显示没有选答案的问题
     *
     * @param unSelectedQuestions 未选择答案的问题
     */
    public void showUnselectedQuestions(List<QuestionDetailItemModel> unSelectedQuestions) {
        // Titles are joined one per line, and null entries are skipped. For example, ["A","B"]
        // becomes "A\nB". The number QuestionDetailViewHolder.setData shows is not in the title.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < unSelectedQuestions.size(); i++) {
            QuestionDetailItemModel model = unSelectedQuestions.get(i);
            if (model != null) {
                builder.append(model.title);
                if (i != unSelectedQuestions.size() - 1) {
                    builder.append("\n");
                }
            }
        }
        // Both buttons only dismiss the dialog. It is informational, and the user goes back to
        // answering.
        new AlertDialog.Builder(getView().getCtx())
                .setTitle(R.string.not_selected_question_hint)
                .setMessage(builder.toString())
                .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
