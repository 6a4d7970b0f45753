/*
 * Binds one order record from the QC list to a card row and forwards taps to the list screen. The
 * constructor looks up every child view once and registers itself as the click listener for both
 * the card and the look button. setData fills the views and remembers the record. Both click
 * targets then pass that remembered record to QCListView.jumpToOrderDetail so the screen can open
 * its detail.
 */
package com.brilalin.review2.qc.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.review2.HostApplication;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

public class ViewHolderQcOrder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Receives the detail-navigation callback and is supplied by whoever creates the holder.
     */
    private QCListView mIQCListView;
    private CardView card_root;
    private RelativeLayout recorde_root;
    private TextView order_id;
    private TextView order_no;
    private TextView store_name;
    private TextView template_name;
    private TextView company_name;
    private TextView staff_name;
    private TextView order_type;
    private TextView start_time;
    private TextView status;
    private TextView total_money;
    private Button btn_look;
    /**
     * Record last bound with data. It stays null until setData gets a non-null record, which keeps
     * clicks from navigating anywhere.
     */
    private RecoredItemModle itemModle;

    public ViewHolderQcOrder(@NonNull View itemView,QCListView mIQCListView) {
        super(itemView);
        this.mIQCListView = mIQCListView;
        card_root = itemView.findViewById(R.id.card_root);
        recorde_root = itemView.findViewById(R.id.recorde_root);
        order_id = itemView.findViewById(R.id.order_id);
        order_no = itemView.findViewById(R.id.order_no);
        store_name = itemView.findViewById(R.id.store_name);
        template_name = itemView.findViewById(R.id.template_name);
        company_name = itemView.findViewById(R.id.company_name);
        staff_name = itemView.findViewById(R.id.staff_name);
        order_type = itemView.findViewById(R.id.order_type);
        start_time = itemView.findViewById(R.id.start_time);
        status = itemView.findViewById(R.id.status);
        total_money = itemView.findViewById(R.id.total_money);
        btn_look = itemView.findViewById(R.id.btn_look);
        card_root.setOnClickListener(this);
        btn_look.setOnClickListener(this);
    }



    /**
     * A null record hides both the card and its inner layout instead of showing blanks. A real
     * record shows them again, because a recycled holder may have been hidden by an earlier null
     * bind. Each null or empty text field is shown as an empty string.
     */
    public void setData(RecoredItemModle itemModle){
        if(itemModle == null){
            card_root.setVisibility(View.GONE);
            recorde_root.setVisibility(View.GONE);
            return;
        }
        this.itemModle = itemModle;
        card_root.setVisibility(View.VISIBLE);
        recorde_root.setVisibility(View.VISIBLE);
        order_id.setText(TextUtils.isEmpty(itemModle.order_id)?"":itemModle.order_id);
        order_no.setText(TextUtils.isEmpty(itemModle.order_no)?"":itemModle.order_no);
        store_name.setText(TextUtils.isEmpty(itemModle.store_name)?"":itemModle.store_name);
        template_name.setText(TextUtils.isEmpty(itemModle.template_name)?"":itemModle.template_name);
        company_name.setText(TextUtils.isEmpty(itemModle.company_name)?"":itemModle.company_name);
        staff_name.setText(TextUtils.isEmpty(itemModle.staff_name)?"":itemModle.staff_name);
        // Type and status text come from the record's own getters rather than from raw fields.
        order_type.setText(itemModle.getType());
        start_time.setText(TextUtils.isEmpty(itemModle.add_ts)?"":itemModle.add_ts);
        status.setText(itemModle.getStatus());
        // The currency symbol from resources is always prefixed, so a total of "12.5" shows as the
        // symbol followed by 12.5, and an empty total shows the symbol alone.
        total_money.setText(HostApplication.getInstance().getResources().getString(R.string.yuan_icon)+(TextUtils.isEmpty(itemModle.total_money)?"":itemModle.total_money));
    }

    @Override
    public void onClick(View v) {
        // The card and the button lead to the same action.
        if(v == card_root){
            jumpToOrderDetail();
        }else if(v == btn_look){
            jumpToOrderDetail();
        }
    }

    private void jumpToOrderDetail(){
        if(itemModle == null){
            return;
        }
        mIQCListView.jumpToOrderDetail(itemModle);
    }
}
