/*
 * Binds one order record to a list row and sends taps on the card or its view button to the
 * hosting RecordeListView. setData must run before a tap does anything, because it stores the item
 * that jumpToOrderDetail hands over. It blanks any null or empty text field and takes the type and
 * status text from the item's getType and getStatus. It also puts the currency-sign string before
 * the amount, so an empty amount shows only the sign.
 */
package com.brilalin.review2.ordergoods.recorde;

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

/**
 * The RecyclerView reuses each holder as rows scroll, so its fields always reflect the most recent
 * setData call.
 */
public class ViewHolderOrderRecordeList extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Outer clickable card; setData hides it together with recorde_root to collapse the row for a
     * null item.
     */
    private CardView card_root;

    private RelativeLayout recorde_root;

    //商品订单单号
    private TextView order_id;
    //订货单号
    private TextView order_no;
    //门店
    private TextView store_name;
    //模板
    private TextView template_name;
    //所属单位
    private TextView company_name;
    //订货人
    private TextView staff_name;
    //订货类型
    private TextView order_type;
    //订货时间
    private TextView start_time;
    //处理
    private TextView status;
    //订货金额
    private TextView total_money;

    /**
     * Second tap target, leading to the same detail as the card.
     */
    private Button btn_look;

    /**
     * Item from the latest non-null bind; it stays null until then, and taps do nothing while it
     * is null.
     */
    private RecoredItemModle itemModle;
    /**
     * Screen that opens the detail; supplied by whoever creates the holder.
     */
    private RecordeListView mIRecordeListView;

    public ViewHolderOrderRecordeList(@NonNull View view,RecordeListView iRecordeListView) {
        super(view);
        mIRecordeListView = iRecordeListView;

        card_root = view.findViewById(R.id.card_root);
        recorde_root = view.findViewById(R.id.recorde_root);

        order_id = view.findViewById(R.id.order_id);
        order_no = view.findViewById(R.id.order_no);
        store_name = view.findViewById(R.id.store_name);
        template_name = view.findViewById(R.id.template_name);
        company_name = view.findViewById(R.id.company_name);
        staff_name = view.findViewById(R.id.staff_name);
        order_type = view.findViewById(R.id.order_type);
        start_time = view.findViewById(R.id.start_time);
        status = view.findViewById(R.id.status);
        total_money = view.findViewById(R.id.total_money);
        btn_look = view.findViewById(R.id.btn_look);

        // Both listeners are this holder, and onClick tells the two views apart by identity.
        card_root.setOnClickListener(this);
        btn_look.setOnClickListener(this);
    }

    /**
     * 参数
     * order_id----商品订单单号
     * order_no----订货单号
     * store_name----门店
     * template_name----模板
     * company_name----所属单位
     * staff_name----订货人
     * add_ts----订货时间
     * total_money----订货金额
     * order_type----订货类型
     * status----处理状态
     */
    public void setData(RecoredItemModle modle){

        // A null item collapses both containers and returns early, leaving itemModle as the
        // previous bind stored it.
        if (modle == null){
            card_root.setVisibility(View.GONE);
            recorde_root.setVisibility(View.GONE);
            return;
        }else {
            // Stored before the text is filled, so a tap on a reused row opens this item and not
            // the one bound before.
            itemModle = modle;
            card_root.setVisibility(View.VISIBLE);
            recorde_root.setVisibility(View.VISIBLE);
        }

        //商品订单单号
        order_id.setText(TextUtils.isEmpty(modle.order_id) ? "" : modle.order_id);
        //订货单号
        order_no.setText(TextUtils.isEmpty(modle.order_no) ? "" : modle.order_no);
        //门店
        store_name.setText(TextUtils.isEmpty(modle.store_name) ? "" : modle.store_name);
        //模板
        template_name.setText(TextUtils.isEmpty(modle.template_name) ? "" : modle.template_name);
        //所属单位
        company_name.setText(TextUtils.isEmpty(modle.company_name) ? "" : modle.company_name);
        //订货人
        staff_name.setText(TextUtils.isEmpty(modle.staff_name) ? "" : modle.staff_name);
        //订货类型
        order_type.setText(modle.getType());
        //订货时间
        start_time.setText(TextUtils.isEmpty(modle.add_ts) ? "" : modle.add_ts);
        //处理
        status.setText(modle.getStatus());
        //订货金额
        total_money.setText(HostApplication.getInstance().getResources().getString(R.string.yuan_icon) + (TextUtils.isEmpty(modle.total_money) ? "" : modle.total_money));
    }

    @Override
    public void onClick(View v) {
        // The card and the button both lead to the same detail jump.
        if (v == card_root){
            jumpToOrderDetail();
        }else if (v == btn_look){
            jumpToOrderDetail();
        }
    }

    private void jumpToOrderDetail() {
        // Ignores taps on a holder that has never been bound to a non-null item.
        if (itemModle == null){
            return;
        }
        mIRecordeListView.jumpToOrderDetail(itemModle);
    }
}
