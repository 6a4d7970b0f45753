/*
 * Holds one template record as strings, including staff, company and store names, and copies it
 * across an Android Parcel. The protected Parcel constructor and writeToParcel handle the fields
 * in the same order, from template_id to store_name. Reordering one side without the other puts
 * values into the wrong fields. Unlike TemplateModle it has no selection flag, so its parcel
 * begins directly with template_id.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class TemplateItemModle implements Parcelable, KeepAttr {

    public String template_id;
    public String total_money;
    public String add_ts;
    public String pay_ts;
    public String pay_type;
    public String pay_money;
    public String status;
    public String supply_code;
    public String type;
    public String template_name;
    public String store_id;
    public String remark;
    public String staff_id;
    public String staff_name;
    public String company_name;
    public String store_name;

    /**
     * No public constructor is declared, so from outside this package and its subclasses the shown
     * way to build one is the CREATOR below.
     */
    protected TemplateItemModle(Parcel in) {
        template_id = in.readString();
        total_money = in.readString();
        add_ts = in.readString();
        pay_ts = in.readString();
        pay_type = in.readString();
        pay_money = in.readString();
        status = in.readString();
        supply_code = in.readString();
        type = in.readString();
        template_name = in.readString();
        store_id = in.readString();
        remark = in.readString();
        staff_id = in.readString();
        staff_name = in.readString();
        company_name = in.readString();
        store_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template_id);
        dest.writeString(total_money);
        dest.writeString(add_ts);
        dest.writeString(pay_ts);
        dest.writeString(pay_type);
        dest.writeString(pay_money);
        dest.writeString(status);
        dest.writeString(supply_code);
        dest.writeString(type);
        dest.writeString(template_name);
        dest.writeString(store_id);
        dest.writeString(remark);
        dest.writeString(staff_id);
        dest.writeString(staff_name);
        dest.writeString(company_name);
        dest.writeString(store_name);
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR, so renaming it breaks unparceling of
     * this class.
     */
    public static final Creator<TemplateItemModle> CREATOR = new Creator<TemplateItemModle>() {
        @Override
        public TemplateItemModle createFromParcel(Parcel in) {
            return new TemplateItemModle(in);
        }

        @Override
        public TemplateItemModle[] newArray(int size) {
            return new TemplateItemModle[size];
        }
    };
}
