/*
 * Upload result holding the image url; Gson fills it from the upload reply, and Parcelable lets it
 * be written to and read from a Parcel.
 */
package com.brilalin.review2.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

/**
 * 图片上传结果
 */
public class ImageModel implements Parcelable, KeepAttr {

    public String url;

    protected ImageModel(Parcel in) {
        // The read order must match writeToParcel, which writes only url.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator() {
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
