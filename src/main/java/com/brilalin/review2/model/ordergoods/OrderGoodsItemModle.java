/*
 * Describes one orderable material line as strings: template references, material data, screen
 * hint texts and a map of order units. It copies the string fields across an Android Parcel.
 * writeToParcel and the protected Parcel constructor walk the same field order, from
 * template_detail_id through stock_unit_msg, and must be kept in step. The public no-argument
 * constructor lets callers fill the fields directly, while the Parcel constructor is reached
 * through CREATOR.
 */
package com.brilalin.review2.model.ordergoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

import java.util.HashMap;

public class OrderGoodsItemModle implements Parcelable, KeepAttr {

    public String template_detail_id;
    public String template_id;
    public String material_no;
    public String last_num;
    public String order_unit;
    public String material_id;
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

    //自定义字段
    public String material_type_name;//材料类型名称
    public String purchase_unit_msg;//进货单位屏幕提示
    public String stock_unit_msg;// 库存单位屏幕提示
    /**
     * Neither writeToParcel nor the Parcel constructor touches select_unit, so this map exists
     * only on the in-memory instance.
     */
    public HashMap<String, String> select_unit; // 下单单位列表


    /**
     * Writes the fields in declaration order, with the three custom string fields last. The Parcel
     * constructor must read in this exact order, because reading one field too few or too many
     * shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template_detail_id);
        dest.writeString(template_id);
        dest.writeString(material_no);
        dest.writeString(last_num);
        dest.writeString(order_unit);
        dest.writeString(material_id);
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
        dest.writeString(material_type_name);
        dest.writeString(purchase_unit_msg);
        dest.writeString(stock_unit_msg);
    }

    /**
     * Leaves every field null, including select_unit, for the caller to fill.
     */
    public OrderGoodsItemModle() {
    }

    /**
     * Reads back in writeToParcel's order; select_unit is not read here, so it stays null on a
     * rebuilt instance.
     */
    protected OrderGoodsItemModle(Parcel in) {
        template_detail_id = in.readString();
        template_id = in.readString();
        material_no = in.readString();
        last_num = in.readString();
        order_unit = in.readString();
        material_id = in.readString();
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
        material_type_name = in.readString();
        purchase_unit_msg = in.readString();
        stock_unit_msg = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderGoodsItemModle> CREATOR = new Creator<OrderGoodsItemModle>() {
        @Override
        public OrderGoodsItemModle createFromParcel(Parcel in) {
            return new OrderGoodsItemModle(in);
        }

        @Override
        public OrderGoodsItemModle[] newArray(int size) {
            return new OrderGoodsItemModle[size];
        }
    };
}
