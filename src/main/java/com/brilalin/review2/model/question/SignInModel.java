/*
 * Carries the store a user signs in to, as its id and display name, and is Parcelable so it can be
 * passed between screens.
 */
package com.brilalin.review2.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class SignInModel implements Parcelable, KeepAttr {
    // 店铺ID
    public String store;
    //店铺名字
    public String store_name;

    /**
     * Empty constructor for building an instance and filling the public fields afterwards.
     */
    public SignInModel() {
    }

    /**
     * Reads store then store_name, the same order writeToParcel writes them.
     */
    protected SignInModel(Parcel in) {
        store = in.readString();
        store_name = in.readString();
    }

    public static final Creator<SignInModel> CREATOR = new Creator<SignInModel>() {
        @Override
        public SignInModel createFromParcel(Parcel in) {
            return new SignInModel(in);
        }

        @Override
        public SignInModel[] newArray(int size) {
            return new SignInModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(store);
        dest.writeString(store_name);
    }
}
