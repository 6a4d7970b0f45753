/*
 * Binds one order-detail row of the QC goods list and turns taps on it into calls on the owning
 * IQCOrderDetailView. setData copies the model's text fields into the views and remembers the
 * model. The quantity text and the edit button both open a ChangeNumDialog, whose result goes to
 * storeChangeNum. The delete button, shown only for status "1", hands the model to
 * requestDeleteMaterial. Taps before any non-null model has been bound do nothing.
 */
package com.brilalin.review2.qc.qcorderdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.OrderDetailModle;
import com.brilalin.review2.ordergoods.order.ChangeNumDialog;

/**
 * RecyclerView 的 Item 样式
 */
public class ViewHolderQCOrderGoodsList extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * Owning screen: it supplies the status and the dialog context, and it receives quantity edits
     * and delete requests.
     */
    private IQCOrderDetailView mIQCOrderDetailView;

    private CardView card_root;
    private RelativeLayout detail_root;

    private TextView detail_id;
    private TextView material_no;
    private TextView material_name;
    private TextView unit;
    private TextView price;
    private TextView total_price;

    private TextView estimate_num;
    private Button editNum_submit;
    private Button btn_delete;

    /**
     * Model from the last non-null setData. It stays null until the first such bind, and a later
     * null bind leaves the previous model in place.
     */
    private OrderDetailModle itemModle;
    /**
     * Finds every child view once and registers this holder as the listener for all three tappable
     * views, so onClick tells them apart by identity.
     */
    public ViewHolderQCOrderGoodsList(@NonNull View itemView, IQCOrderDetailView iQCOrderDetailView) {
        super(itemView);
        this.mIQCOrderDetailView = iQCOrderDetailView;


        card_root = itemView.findViewById(R.id.card_root);
        detail_root =  itemView.findViewById(R.id.detail_root);
        detail_id =  itemView.findViewById(R.id.detail_id);
        material_no =  itemView.findViewById(R.id.material_no);
        material_name = itemView.findViewById(R.id.material_name);
        unit =  itemView.findViewById(R.id.unit);
        price = itemView.findViewById(R.id.price);
        total_price =  itemView.findViewById(R.id.total_price);
        estimate_num =  itemView.findViewById(R.id.estimate_num);
        editNum_submit =  itemView.findViewById(R.id.editNum_submit);
        btn_delete =  itemView.findViewById(R.id.btn_delete);

        estimate_num.setOnClickListener(this);
        editNum_submit.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    public void setData(OrderDetailModle modle){
        // A null row hides both the card and its detail area, so no stale text from a recycled row
        // shows. The text views themselves are left unchanged.
        if (modle == null){
            card_root.setVisibility(View.GONE);
            detail_root.setVisibility(View.GONE);
        } else {
            this.itemModle = modle;
            card_root.setVisibility(View.VISIBLE);
            detail_root.setVisibility(View.VISIBLE);
            // Each null or empty field is shown as an empty string, so a recycled holder never
            // keeps text from an earlier row.
            detail_id.setText(TextUtils.isEmpty(itemModle.order_detail_id) ? "" : itemModle.order_detail_id);
            material_no.setText(TextUtils.isEmpty(itemModle.material_no) ? "" : itemModle.material_no);
            material_name.setText(TextUtils.isEmpty(itemModle.material_name) ? "" : itemModle.material_name);
            unit.setText(TextUtils.isEmpty(itemModle.unit) ? "" : itemModle.unit);
            price.setText(TextUtils.isEmpty(itemModle.price) ? "" : itemModle.price);
            total_price.setText(TextUtils.isEmpty(itemModle.total_price) ? "" : itemModle.total_price);
            estimate_num.setText(TextUtils.isEmpty(itemModle.estimate_num) ? "" : itemModle.estimate_num);

            // TextUtils.isEmpty is checked first, so a null status hides the button instead of
            // reaching equals.
            if (!TextUtils.isEmpty(mIQCOrderDetailView.getStatus()) && mIQCOrderDetailView.getStatus().equals("1")){
                // 状态为 "1" 时才显示删除按钮
                btn_delete.setVisibility(View.VISIBLE);
            } else {
                btn_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示编辑数量对话框
     */
    private void showChangeNumDialog(){
        // The dialog starts from the row's current estimate_num and is given the row model. The
        // number and model it reports are passed unchanged to storeChangeNum.
        ChangeNumDialog<OrderDetailModle> dialog = new ChangeNumDialog<>(mIQCOrderDetailView.getCtx(), itemModle.estimate_num, itemModle);
        dialog.setOnEditorNumListener(new ChangeNumDialog.OnNumberEditedListener<OrderDetailModle>() {
            @Override
            public void onNumberEdited(String newNum, OrderDetailModle resultModle) {
                mIQCOrderDetailView.storeChangeNum(newNum, resultModle);
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Ignores taps until a model has been bound, because both the dialog and the delete
        // request need it.
        if (null == itemModle) {
            return;
        }
        // The quantity text and the edit button both lead to the same dialog.
        if (v == estimate_num){
            showChangeNumDialog();
        } else if (v == editNum_submit){
            showChangeNumDialog();
        } else if (v == btn_delete){
            mIQCOrderDetailView.requestDeleteMaterial(itemModle);
        }
    }
}
