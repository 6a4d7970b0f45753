/*
 * Keeps unsent questionnaire answers as one JSON list in preferences under a single key. Every
 * save and remove reads the whole list through getQuestions, changes it and writes it back.
 * getQuestions turns a missing, empty or unreadable value into an empty list, so callers never get
 * null.
 */
package com.brilalin.review2.utils;

import location.LocationService;

import android.text.TextUtils;

import com.brilalin.review.appframe.utils.PreferenceUtil;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 未提交提交自动保存
 */
public class PendingSubmitStore {

    private static volatile PendingSubmitStore instance;

    /**
     * Builds the single instance lazily, with double-checked locking on a volatile field.
     */
    public static PendingSubmitStore getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new PendingSubmitStore();
                }
            }
        }
        return instance;
    }

    private PendingSubmitStore() {

    }

    public boolean saveQuestion(QuestionnaireAnswerModel value) {
        boolean ret = false;
        try {
            List<QuestionnaireAnswerModel> cache = getQuestions();
            // Appends without checking for duplicates, so saving the same answer twice stores it
            // twice.
            cache.add(value);

            Gson gson = new Gson();
            String result = gson.toJson(cache);
            PreferenceUtil.getInstance().putString("PRE_SUBMIT_QUESTION_DETAIL_MODEL", result);
            // The toast and the true result come only after the write; an exception before that
            // returns false and shows nothing.
            ToastUtil.Companion.getInstance().showToast(R.string.save_submit_req);
            ret = true;
        } catch (Exception e) {

        }
        return ret;
    }

    public boolean removeQuestion(QuestionnaireAnswerModel value) {
        boolean ret = false;
        try {
            List<QuestionnaireAnswerModel> cache = getQuestions();
            // Matching uses the model's equals against freshly deserialized instances. Only the
            // first match is removed, and false is returned when nothing matches or on error.
            if (cache.size() > 0 && cache.contains(value)) {
                cache.remove(value);

                Gson gson = new Gson();
                String result = gson.toJson(cache);
                PreferenceUtil.getInstance().putString("PRE_SUBMIT_QUESTION_DETAIL_MODEL", result);
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public List<QuestionnaireAnswerModel> getQuestions() {

        List<QuestionnaireAnswerModel> questionnaireAnswerModels = null;

        try {
            String result = PreferenceUtil.getInstance().getString("PRE_SUBMIT_QUESTION_DETAIL_MODEL");
            if (TextUtils.isEmpty(result)) {
                questionnaireAnswerModels = new ArrayList<>();
            }

            Gson gson = new Gson();
            if (!TextUtils.isEmpty(result)) {
                questionnaireAnswerModels = gson.fromJson(result, new TypeToken<ArrayList<QuestionnaireAnswerModel>>() {
                }.getType());
            }

            if (questionnaireAnswerModels == null) {
                questionnaireAnswerModels = new ArrayList<>();
            }
        } catch (Exception e) {
            // A parse or storage error falls back to an empty list rather than failing.
            questionnaireAnswerModels = new ArrayList<>();
        }

        return questionnaireAnswerModels;
    }

    public boolean hasPendingQuestions() {
        // Deserializes the full stored list just to test whether it is empty.
        return !getQuestions().isEmpty();
    }
}
