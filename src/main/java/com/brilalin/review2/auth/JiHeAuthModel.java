/*
 * Holds the result of a user login (id, name, login user and token) and can be passed between
 * Android components in a Parcel; AuthManager copies these fields to and from preferences.
 */
package com.brilalin.review2.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

/**
 * 登录结果数据对象
 *
 */
public class JiHeAuthModel implements Parcelable, KeepAttr {
    public String id; //用户ID
    public String name; //用户昵称
    public String login_user;//用户标识
    public String token;//用户token

    public static final Parcelable.Creator<JiHeAuthModel> CREATOR = new Parcelable.Creator<JiHeAuthModel>() {

        @Override
        public JiHeAuthModel createFromParcel(Parcel source) {
            return new JiHeAuthModel(source);
        }

        @Override
        public JiHeAuthModel[] newArray(int size) {
            return new JiHeAuthModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order that the Parcel constructor reads back in the
        // same order. Changing one side without the other moves values into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.login_user);
        dest.writeString(this.token);
    }

    public JiHeAuthModel() {
    }

    protected JiHeAuthModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.login_user = in.readString();
        this.token = in.readString();
    }
}
