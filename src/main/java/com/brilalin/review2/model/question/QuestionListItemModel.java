/*
 * Represents one row of a question list, carrying id, name, store and a state code, and is
 * Parcelable so rows can travel in a Bundle or Intent. getState and isEnable both treat only "1"
 * as enabled; any other value, including null or empty, counts as closed.
 */
package com.brilalin.review2.model.question;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class QuestionListItemModel implements Parcelable, KeepAttr{

    public String id;
    public String name;
    public String store;
    public String state;


    /**
     * Returns 启用 for "1" and 关闭 for everything else; for example "2" or null both show 关闭.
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
     * Field order must match writeToParcel: id, name, store, state.
     */
    protected QuestionListItemModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        store = in.readString();
        state = in.readString();
    }

    public static final Creator<QuestionListItemModel> CREATOR = new Creator<QuestionListItemModel>() {
        @Override
        public QuestionListItemModel createFromParcel(Parcel in) {
            return new QuestionListItemModel(in);
        }

        @Override
        public QuestionListItemModel[] newArray(int size) {
            return new QuestionListItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(store);
        dest.writeString(state);
    }
}
