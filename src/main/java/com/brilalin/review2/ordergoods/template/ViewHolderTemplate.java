/*
 * Binds one template row and turns taps into a request to open ordering for that template. setData
 * fills the five text views from the model, showing an empty string for any null or empty field,
 * or hides the inner layout when the model is null. Both the whole card and the start button call
 * jumpToOrderGoods with the last model bound.
 */
package com.brilalin.review2.ordergoods.template;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.TemplateItemModle;

public class ViewHolderTemplate extends RecyclerView.ViewHolder implements View.OnClickListener {

    //根布局
    private CardView card_root;
    //子布局
    private RelativeLayout template_root;
    private TextView template_name;
    private TextView prepare_user;
    private TextView supplier;
    private TextView make_time;
    private TextView remarks;
    private Button start_order_goods;

    /**
     * The model last passed to setData with a non-null value; clicks use it.
     */
    private TemplateItemModle itemModle;
    private ITemplateView mITemplateView;

    public ViewHolderTemplate(@NonNull View itemView,ITemplateView iTemplateView) {
        super(itemView);
        mITemplateView = iTemplateView;
        initView(itemView);
    }

    private void initView(View view){
        card_root =  view.findViewById(R.id.card_root);
        template_root = view.findViewById(R.id.template_root);
        template_name = view.findViewById(R.id.template_name);
        prepare_user = view.findViewById(R.id.prepare_user);
        supplier = view.findViewById(R.id.supplier);
        make_time = view.findViewById(R.id.make_time);
        remarks = view.findViewById(R.id.remarks);
        start_order_goods = view.findViewById(R.id.start_order_goods);

        // Card and button share this listener; onClick tells them apart by reference.
        card_root.setOnClickListener(this);
        start_order_goods.setOnClickListener(this);
    }

    public void setData(TemplateItemModle modle){
        if(null == modle){
            // Only the inner layout is hidden, so the card itself keeps its space in the list.
            template_root.setVisibility(View.GONE);
        }else {
            itemModle = modle;

            template_root.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats null and "" alike, so each field falls back to "" when
            // either is missing.
            template_name.setText(!TextUtils.isEmpty(itemModle.template_name)? itemModle.template_name:"");
            prepare_user.setText(!TextUtils.isEmpty(itemModle.staff_name)? itemModle.staff_name:"");
            supplier.setText(!TextUtils.isEmpty(itemModle.company_name)? itemModle.company_name:"");
            make_time.setText(!TextUtils.isEmpty(itemModle.add_ts)? itemModle.add_ts:"");
            remarks.setText(!TextUtils.isEmpty(itemModle.remark)? itemModle.remark:"");
        }
    }

    @Override
    public void onClick(View v) {
        if(v == card_root){
            // A tap before any model has been bound does nothing.
            if(null == mITemplateView || null == itemModle)
                return;

            mITemplateView.jumpToOrderGoods(itemModle);
        }else if(v == start_order_goods){
            if(null == mITemplateView || null == itemModle)
                return;

            mITemplateView.jumpToOrderGoods(itemModle);
        }
    }
}
