/*
 * Carries one material's record as plain string fields and copies it across an Android Parcel.
 * writeToParcel writes every field in declaration order, and the protected Parcel constructor
 * reads them back in that same order. Adding, removing or reordering a field on one side without
 * the other shifts every later value into the wrong field. Values that look numeric, such as
 * prices, rates and stock levels, stay as strings, so any parsing is left to the caller.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class MaterialItemModle implements Parcelable, KeepAttr {

    public String material_id;
    public String material_no;
    public String material_type_id;
    public String material_name;
    public String spec;
    public String purchase_unit;
    public String purchase_stock_trans;
    public String stock_unit;
    public String stock_cost_trans;
    public String cost_unit;
    public String cost_unit_price;
    public String safe_stock;
    public String add_ts;
    public String status;
    public String supply_code;
    public String price_unit;
    public String debarking_rate;
    public String reportLoss_rate;
    public String volume;

    /**
     * No public constructor is declared, so from outside this package and its subclasses the shown
     * way to get an instance is the parcel path through CREATOR.
     */
    protected MaterialItemModle(Parcel in) {
        material_id = in.readString();
        material_no = in.readString();
        material_type_id = in.readString();
        material_name = in.readString();
        spec = in.readString();
        purchase_unit = in.readString();
        purchase_stock_trans = in.readString();
        stock_unit = in.readString();
        stock_cost_trans = in.readString();
        cost_unit = in.readString();
        cost_unit_price = in.readString();
        safe_stock = in.readString();
        add_ts = in.readString();
        status = in.readString();
        supply_code = in.readString();
        price_unit = in.readString();
        debarking_rate = in.readString();
        reportLoss_rate = in.readString();
        volume = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(material_id);
        dest.writeString(material_no);
        dest.writeString(material_type_id);
        dest.writeString(material_name);
        dest.writeString(spec);
        dest.writeString(purchase_unit);
        dest.writeString(purchase_stock_trans);
        dest.writeString(stock_unit);
        dest.writeString(stock_cost_trans);
        dest.writeString(cost_unit);
        dest.writeString(cost_unit_price);
        dest.writeString(safe_stock);
        dest.writeString(add_ts);
        dest.writeString(status);
        dest.writeString(supply_code);
        dest.writeString(price_unit);
        dest.writeString(debarking_rate);
        dest.writeString(reportLoss_rate);
        dest.writeString(volume);
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this
     * value reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field by name when unparceling; newArray only allocates an array
     * of the requested size, filled with nulls.
     */
    public static final Creator<MaterialItemModle> CREATOR = new Creator<MaterialItemModle>() {
        @Override
        public MaterialItemModle createFromParcel(Parcel in) {
            return new MaterialItemModle(in);
        }

        @Override
        public MaterialItemModle[] newArray(int size) {
            return new MaterialItemModle[size];
        }
    };
}
