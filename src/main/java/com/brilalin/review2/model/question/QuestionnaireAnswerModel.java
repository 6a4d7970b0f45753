/*
 * Collects one filled-in questionnaire: header fields naming the questionnaire, store and staff
 * member, the per-question answers, a signing image and login data. Two instances are equal
 * exactly when their questionnaire_id strings are equal, so a set or map keeps at most one answer
 * set per questionnaire.
 */
package com.brilalin.review2.model.question;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionnaireAnswerModel implements KeepAttr {

    // 问卷标题
    public String questionnaire_name;
    //门店名字
    public String store_name;
    //店员姓名
    public String store_manager;

    public String inspection_id;
    public String questionnaire_id;

    public long answerTime = 0;

    /**
     * Formats localAnswerTime, a millisecond epoch value, as yyyy-MM-dd HH:mm:ss in the device's
     * default time zone; the default 0 means unset and yields null.
     */
    public String getLocalAnswerTime() {
        if (localAnswerTime == 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(localAnswerTime);
        return format.format(date);
    }

    public long localAnswerTime = 0;

    public List<AnswerItemModel> answerData;

    public String token;
    public String login_user;

    public String sign_image;

    /**
     * Compares only questionnaire_id and ignores every other field, including answerData; hashCode
     * uses the same single field so equal objects hash alike.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj instanceof QuestionnaireAnswerModel)) {
            QuestionnaireAnswerModel answerData = (QuestionnaireAnswerModel) obj;
            return questionnaire_id.equals(answerData.questionnaire_id);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return questionnaire_id.hashCode();
    }

    //答案
    public static class AnswerItemModel implements KeepAttr {
        //问题ID
        public String question_id;
        public String answer_id;
        public String content;
        public String image;
    }
}
