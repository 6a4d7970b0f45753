/*
 * Holds one questionnaire question with its answer options and lets it be passed between Android
 * components as a Parcelable. The state string is read two ways: getState turns it into a display
 * label and isEnable into a boolean, and both treat only "1" as enabled. Parceling writes and
 * reads id, title, createTime, state and the answer list in a fixed order; selectAnswer and imgs
 * are not part of the parcel.
 */
package com.brilalin.review2.model.question;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailItemModel implements Parcelable, KeepAttr{
    public String id;
    public String title;
    public String createTime;
    public String state;
    public AnswerModel selectAnswer;
    public List<AnswerModel> answer;

    public List<String> imgs=new ArrayList<>();

    /**
     * Maps state to a label: "1" gives 启用, while null, empty, "0" or any other value gives 关闭, so
     * unknown codes show as closed.
     */
    public String getState() {
        if(TextUtils.isEmpty(state)){
            return "关闭";
        }
        if(state.equals("0")){
            return "关闭";
        }else if(state.equals("1")){
            return "启用";
        }else{
            return "关闭";
        }
    }
    /**
     * Same mapping as getState but as a boolean; only the exact string "1" is true, so "2" or null
     * both give false.
     */
    public boolean isEnable(){
        if(TextUtils.isEmpty(state)){
            return false;
        }
        if(state.equals("0")){
            return false;
        }else if(state.equals("1")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected QuestionDetailItemModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        createTime = in.readString();
        state = in.readString();
        // createTypedArrayList rebuilds each AnswerModel through its CREATOR; a list written as
        // null comes back as null.
        answer = in.createTypedArrayList(AnswerModel.CREATOR);
    }

    public static final Creator<QuestionDetailItemModel> CREATOR = new Creator<QuestionDetailItemModel>() {
        @Override
        public QuestionDetailItemModel createFromParcel(Parcel in) {
            return new QuestionDetailItemModel(in);
        }

        @Override
        public QuestionDetailItemModel[] newArray(int size) {
            return new QuestionDetailItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(createTime);
        dest.writeString(state);
        dest.writeTypedList(answer);
    }

    /**
     * One answer option, parceled as answerId then content; its Parcel constructor and
     * writeToParcel must keep that order.
     */
    public static class AnswerModel implements Parcelable, KeepAttr{
        public String answerId;
        public String content;

        protected AnswerModel(Parcel in) {
            answerId = in.readString();
            content = in.readString();
        }

        public static final Creator<AnswerModel> CREATOR = new Creator<AnswerModel>() {
            @Override
            public AnswerModel createFromParcel(Parcel in) {
                return new AnswerModel(in);
            }

            @Override
            public AnswerModel[] newArray(int size) {
                return new AnswerModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(answerId);
            dest.writeString(content);
        }
    }
}
