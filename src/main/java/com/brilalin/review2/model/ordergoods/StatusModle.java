/*
 * Wraps a status label together with the selection flag inherited from RecordeBaseModle and
 * converts the label back to its status code. getStatusId works from status alone and ignores
 * status_id. It returns "1" to "5" for the five known labels and "" for null, empty or any other
 * text. Parceling writes the inherited flag first, then status and status_id, and the Parcel
 * constructor reads them in that same order.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class StatusModle extends RecordeBaseModle implements Parcelable, KeepAttr {
    public String status;
    public String status_id;

    public String getStatusId() {
        if (TextUtils.isEmpty(status)) return "";
        switch (status) {
            case "门店未自审":
                return "1";
            case "门店已自审,总部未审核":
                return "2";
            case "总部已审核,未发货":
                return "3";
            case "总部已审核发货":
                return "4";
            case "订单已完成":
                return "5";
            default:
                return "";
        }

    }


    /**
     * Sets only the label; status_id stays null and the selection flag starts false.
     */
    public StatusModle(String status) {
        this.status = status;
    }

    public StatusModle() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(status);
        dest.writeString(status_id);
    }

    protected StatusModle(Parcel in) {
        super(in);
        status = in.readString();
        status_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusModle> CREATOR = new Creator<StatusModle>() {
        @Override
        public StatusModle createFromParcel(Parcel in) {
            return new StatusModle(in);
        }

        @Override
        public StatusModle[] newArray(int size) {
            return new StatusModle[size];
        }
    };
}
