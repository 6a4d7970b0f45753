/*
 * Holds one store's id, number, name, address, status, timestamp and warehouse id as strings,
 * together with the inherited selection flag. writeToParcel calls the superclass first, so the
 * flag byte comes before the store fields. The protected Parcel constructor calls super(in) first
 * to consume that byte before reading the strings in the same order. Any mismatch between the two
 * sides shifts every field it reads.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class StoreModle extends RecordeBaseModle implements Parcelable, KeepAttr {

    public String store_id;
    public String store_no;
    public String store_name;
    public String store_address;
    public String status;
    public String add_ts;
    public String wareHouse_id;

    /**
     * Leaves every string null and the selection flag false, for callers to fill directly.
     */
    public StoreModle() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(store_id);
        dest.writeString(store_no);
        dest.writeString(store_name);
        dest.writeString(store_address);
        dest.writeString(status);
        dest.writeString(add_ts);
        dest.writeString(wareHouse_id);
    }

    protected StoreModle(Parcel in) {
        super(in);
        store_id = in.readString();
        store_no = in.readString();
        store_name = in.readString();
        store_address = in.readString();
        status = in.readString();
        add_ts = in.readString();
        wareHouse_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoreModle> CREATOR = new Creator<StoreModle>() {
        @Override
        public StoreModle createFromParcel(Parcel in) {
            return new StoreModle(in);
        }

        @Override
        public StoreModle[] newArray(int size) {
            return new StoreModle[size];
        }
    };
}
