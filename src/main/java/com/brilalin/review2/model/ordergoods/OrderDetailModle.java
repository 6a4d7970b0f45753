/*
 * Holds one order line's data as public string fields and defines its identity by the triple
 * order_detail_id, order_no and material_no. equals and hashCode use exactly those three fields,
 * so two entries that differ only in quantity, price, unit or remark count as equal and collapse
 * to one entry in a hash-based set.
 */
package com.brilalin.review2.model.ordergoods;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class OrderDetailModle implements KeepAttr{

    public String order_detail_id;
    public String supply_code;
    public String order_no;
    public String order_unit;
    public String last_num;
    public String estimate_num;
    public String price;
    public String total_price;
    public String remark;
    public String add_ts;
    public String status;
    public String material_no;
    public String stock_unit;
    public String cost_unit_price;
    public String safe_stock;
    public String price_unit;
    public String debarking_rate;
    public String reportLoss_rate;
    public String volume;
    public String material_id;
    public String material_type_id;
    public String material_name;
    public String spec;
    public String purchase_unit;
    public String purchase_stock_trans;
    public String cost_unit;
    public String stock_cost_trans;
    public String unit;//单位使用，调整数量单位
    // 以下是门店扩展字段
    public String LAY_CHECKED;
    public String purchase_unit_msg;
    public String stock_unit_msg;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderDetailModle)) {
            return false;
        }
        // Each key field is dereferenced on this object, so order_detail_id, order_no and
        // material_no must be non-null on the receiver before equals is called.
        final OrderDetailModle entry = (OrderDetailModle) obj;
        if (!order_detail_id.equals(entry.order_detail_id))
            return false;

        if (!order_no.equals(entry.order_no))
            return false;

        if (!material_no.equals(entry.material_no))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, which keeps equal objects at equal hash codes:
        // hash = (h(order_detail_id) * 31 + h(order_no)) * 31 + h(material_no).
        int result = order_detail_id.hashCode();
        result = 31 * result + order_no.hashCode();
        result = 31 * result + material_no.hashCode();
        return result;
    }
}
