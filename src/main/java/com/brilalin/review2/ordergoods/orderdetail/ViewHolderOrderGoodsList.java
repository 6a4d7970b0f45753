/*
 * Shows one order detail line: its id, material number and name, unit, price, total price and
 * estimated quantity, each taken as text from the model.
 */
package com.brilalin.review2.ordergoods.orderdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;

public class ViewHolderOrderGoodsList extends RecyclerView.ViewHolder {

    private CardView card_root;
    private RelativeLayout detail_root;
    private OrderDetailModle itemModle;
    private IOrderDetailView mIOrderDetailView;

    private TextView detail_id, material_no,
    material_name, unit, price, total_price, estimate_num;

    /**
     * Looks up every field view once, when the holder is created, so binds only set text and
     * visibility.
     */
    public ViewHolderOrderGoodsList(@NonNull View itemView, IOrderDetailView iOrderDetailView) {
        super(itemView);

        this.mIOrderDetailView = iOrderDetailView;
        card_root = itemView.findViewById(R.id.card_root);
        detail_root = itemView.findViewById(R.id.detail_root);
        detail_id = itemView.findViewById(R.id.detail_id);
        material_no = itemView.findViewById(R.id.material_no);
        material_name = itemView.findViewById(R.id.material_name);
        unit = itemView.findViewById(R.id.unit);
        price = itemView.findViewById(R.id.price);
        total_price = itemView.findViewById(R.id.total_price);
        estimate_num = itemView.findViewById(R.id.estimate_num);
    }

    /**
     * A null line hides both the card and its content. The non-null branch must set them visible
     * again, because a reused holder may carry the hidden state from an earlier null bind.
     */
    public void setData(OrderDetailModle itemModle) {
        if (itemModle == null) {
            card_root.setVisibility(View.GONE);
            detail_root.setVisibility(View.GONE);
            return;
        }

        this.itemModle = itemModle;
        card_root.setVisibility(View.VISIBLE);
        detail_root.setVisibility(View.VISIBLE);

        // Each missing value is set to empty text, so a reused holder never keeps the previous
        // row's value in that field.
        detail_id.setText(TextUtils.isEmpty(itemModle.order_detail_id) ? "" : itemModle.order_detail_id);
        material_no.setText(TextUtils.isEmpty(itemModle.material_no) ? "" : itemModle.material_no);
        material_name.setText(TextUtils.isEmpty(itemModle.material_name) ? "" : itemModle.material_name);
        unit.setText(TextUtils.isEmpty(itemModle.unit) ? "" : itemModle.unit);
        price.setText(TextUtils.isEmpty(itemModle.price) ? "" : itemModle.price);
        total_price.setText(TextUtils.isEmpty(itemModle.total_price) ? "" : itemModle.total_price);
        estimate_num.setText(TextUtils.isEmpty(itemModle.estimate_num) ? "" : itemModle.estimate_num);

    }
}
