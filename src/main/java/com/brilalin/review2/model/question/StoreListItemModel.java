/*
 * Describes one entry in a store list, with its id, name, manager and a numeric distance, and is
 * Parcelable so it can be passed between screens. getDistance turns the raw number into a display
 * string with a unit.
 */
package com.brilalin.review2.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

import java.math.BigDecimal;

public class StoreListItemModel implements Parcelable, KeepAttr {

    public String store_id;
    public String store_name;
    public String store_manager;
    public double distance;

    /**
     * Formats distance with three decimals: values of 1000 or more are divided by 1000 and
     * suffixed km, smaller ones keep the suffix m. For example 1534.0 gives 1.534km and 87.25
     * gives 87.250m. new BigDecimal(double) takes the exact binary value, and HALF_UP rounding
     * applies to that.
     */
    public String getDistance() {
        BigDecimal b1 = new BigDecimal(distance);
        if(distance>=1000){
            BigDecimal b2 = new BigDecimal(1000);
            return b1.divide(b2, 3, BigDecimal.ROUND_HALF_UP).toString()+"km";
        }else{
            return b1.setScale(3,BigDecimal.ROUND_HALF_UP).toString()+"m";

        }
    }

    public StoreListItemModel() {
    }

    /**
     * Reads the three strings and then the double, matching writeToParcel; writeDouble and
     * readDouble must stay paired.
     */
    protected StoreListItemModel(Parcel in) {
        store_id = in.readString();
        store_name = in.readString();
        store_manager = in.readString();
        distance = in.readDouble();
    }

    public static final Creator<StoreListItemModel> CREATOR = new Creator<StoreListItemModel>() {
        @Override
        public StoreListItemModel createFromParcel(Parcel in) {
            return new StoreListItemModel(in);
        }

        @Override
        public StoreListItemModel[] newArray(int size) {
            return new StoreListItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(store_id);
        dest.writeString(store_name);
        dest.writeString(store_manager);
        dest.writeDouble(distance);
    }
}
