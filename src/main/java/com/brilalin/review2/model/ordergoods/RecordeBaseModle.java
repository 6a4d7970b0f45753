/*
 * Holds one selection flag for the models that extend it and parcels that flag as a single byte.
 * In the subclasses shown, super.writeToParcel and super(in) are called before any of their own
 * fields, so this byte leads their parcel.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class RecordeBaseModle implements Parcelable, KeepAttr{

    public boolean isSelected = false;

    public RecordeBaseModle() {
    }

    protected RecordeBaseModle(Parcel in) {
        // Any nonzero byte reads as true, while writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordeBaseModle> CREATOR = new Creator<RecordeBaseModle>() {
        @Override
        public RecordeBaseModle createFromParcel(Parcel in) {
            return new RecordeBaseModle(in);
        }

        @Override
        public RecordeBaseModle[] newArray(int size) {
            return new RecordeBaseModle[size];
        }
    };
}
