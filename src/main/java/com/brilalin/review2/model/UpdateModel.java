/*
 * Holds an integer version code and two strings and moves them through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle versioncode, url and mark in the same
 * order, because the parcel carries values without field names.
 */
package com.brilalin.review2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class UpdateModel implements Parcelable, KeepAttr {

    public int versioncode;
    public String url;
    public String mark;


    protected UpdateModel(Parcel in) {
        versioncode = in.readInt();
        url = in.readString();
        mark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versioncode);
        dest.writeString(url);
        dest.writeString(mark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild the object from a
     * parcel, so renaming it breaks unparceling.
     */
    public static final Creator<UpdateModel> CREATOR = new Creator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel in) {
            return new UpdateModel(in);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };
}
