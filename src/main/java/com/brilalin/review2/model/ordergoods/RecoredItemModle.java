/*
 * Holds one order record as strings, turns its type and status codes into display labels, and
 * defines identity by order_id, order_no, store_id, the type label and template_id. getType feeds
 * equals and hashCode, so records are matched on the label rather than on the raw type code. The
 * string fields travel through an Android Parcel in one fixed order shared by writeToParcel and
 * the Parcel constructor.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class RecoredItemModle implements Parcelable, KeepAttr {

    public String order_id;
    public String order_no;
    public String store_id;
    public String staff_id;
    public String total_money;
    public String add_ts;
    public String pay_ts;
    public String pay_type;
    public String pay_money;
    public String status;
    public String supply_code;
    public String type;
    public String template_id;
    public String staff_name;
    public String store_name;
    public String company_name;
    public String template_name;

    /**
     * Maps type "1" to the purchase-order label and "2" to the transfer-order label. Null, empty
     * or any other code yields "", so a record with type "3" and one with type null get the same
     * label.
     */
    public String getType() {
        if (TextUtils.isEmpty(type)) return "";
        if (type.equals("1")) {
            return "采购单";
        } else if (type.equals("2")) {
            return "调拨单";
        } else {
            return "";
        }
    }

    /**
     * Maps status codes "1" to "5" to stage labels, running from store not yet self-reviewed,
     * through headquarters review and shipping, to completed. Null, empty or any other code
     * returns "". StatusModle.getStatusId switches on these same strings to turn them back into
     * codes, so a change to a label must be made in both places.
     */
    public String getStatus() {
        if (TextUtils.isEmpty(status)) return "";
        if (status.equals("1")) {
            return "门店未自审";
        } else if (status.equals("2")) {
            return "门店已自审,总部未审核";
        } else if (status.equals("3")) {
            return "总部已审核,未发货";
        } else if (status.equals("4")) {
            return "总部已审核发货";
        } else if (status.equals("5")) {
            return "订单已完成";
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecoredItemModle)) {
            return false;
        }
        // order_id, order_no, store_id and template_id are dereferenced on this object and must be
        // non-null here. The type check goes through getType, which never returns null.
        final RecoredItemModle entry = (RecoredItemModle) obj;
        if (!order_id.equals(entry.order_id))
            return false;

        if (!order_no.equals(entry.order_no))
            return false;

        if (!store_id.equals(entry.store_id))
            return false;

        if (!getType().equals(entry.getType()))
            return false;

        if (!template_id.equals(entry.template_id))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five values as equals with the 31-multiplier pattern, so equal records
        // get equal hash codes. Type "3" and type null both hash as "", matching equals.
        int result = order_id.hashCode();
        result = 31 * result + order_no.hashCode();
        result = 31 * result + store_id.hashCode();
        result = 31 * result + getType().hashCode();
        result = 31 * result + template_id.hashCode();
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(order_no);
        dest.writeString(store_id);
        dest.writeString(staff_id);
        dest.writeString(total_money);
        dest.writeString(add_ts);
        dest.writeString(pay_ts);
        dest.writeString(pay_type);
        dest.writeString(pay_money);
        dest.writeString(status);
        dest.writeString(supply_code);
        dest.writeString(type);
        dest.writeString(template_id);
        dest.writeString(staff_name);
        dest.writeString(store_name);
        dest.writeString(company_name);
        dest.writeString(template_name);
    }

    public RecoredItemModle() {
    }

    protected RecoredItemModle(Parcel in) {
        order_id = in.readString();
        order_no = in.readString();
        store_id = in.readString();
        staff_id = in.readString();
        total_money = in.readString();
        add_ts = in.readString();
        pay_ts = in.readString();
        pay_type = in.readString();
        pay_money = in.readString();
        status = in.readString();
        supply_code = in.readString();
        type = in.readString();
        template_id = in.readString();
        staff_name = in.readString();
        store_name = in.readString();
        company_name = in.readString();
        template_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecoredItemModle> CREATOR = new Creator<RecoredItemModle>() {
        @Override
        public RecoredItemModle createFromParcel(Parcel in) {
            return new RecoredItemModle(in);
        }

        @Override
        public RecoredItemModle[] newArray(int size) {
            return new RecoredItemModle[size];
        }
    };
}
