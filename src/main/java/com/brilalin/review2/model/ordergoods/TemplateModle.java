/*
 * Holds a template's id, money, payment, status, type, name, store, remark and staff fields as
 * strings, plus the selection flag inherited from RecordeBaseModle. It copies them across an
 * Android Parcel. writeToParcel writes the flag byte through the superclass first and then the
 * strings. The Parcel constructor calls super(in) before reading them back in the same order.
 * StoreTemplateListModle carries these in its templateList.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class TemplateModle extends RecordeBaseModle implements Parcelable, KeepAttr {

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


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must stay first so the parcel layout matches the Parcel constructor, which
        // reads the flag through super(in) before template_id.
        super.writeToParcel(dest, flags);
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
    }

    /**
     * Leaves every string null and the flag false, so callers fill the fields directly.
     */
    public TemplateModle() {
    }

    protected TemplateModle(Parcel in) {
        super(in);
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateModle> CREATOR = new Creator<TemplateModle>() {
        @Override
        public TemplateModle createFromParcel(Parcel in) {
            return new TemplateModle(in);
        }

        @Override
        public TemplateModle[] newArray(int size) {
            return new TemplateModle[size];
        }
    };
}
