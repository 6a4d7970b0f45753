/*
 * Binds one store row of a RecyclerView. setData writes the store's name and address into a card,
 * and tapping the card posts a StoreSelectedEvent with that store to the default EventBus 100 ms
 * later. The delay runs on a Handler created in the constructor, tied to the Looper of the thread
 * that builds the holder.
 */
package com.brilalin.review2.ordergoods.order;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.auth.StaffInfo;

import org.greenrobot.eventbus.EventBus;

public class ViewHolderManagerStoreList extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final CardView material_root;
    private final TextView material_name;
    private StaffInfo.StoreInfo itemModle;
    private Handler mHandler;

    public ViewHolderManagerStoreList(@NonNull View itemView) {
        super(itemView);
        mHandler = new Handler();
        material_root = itemView.findViewById(R.id.material_root);
        material_name = itemView.findViewById(R.id.material_name);
        material_root.setOnClickListener(this);

    }

    public void setData(StaffInfo.StoreInfo itemModle) {
        // A null store hides the card and text, but itemModle keeps the store from an earlier
        // bind.
        if ( itemModle == null){
            material_root.setVisibility(View.GONE);
            material_name.setVisibility(View.GONE);
        }else {
            this.itemModle = itemModle;
            material_root.setVisibility(View.VISIBLE);
            material_name.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(itemModle.store_name)) {
                sb.append(itemModle.store_name);
            }

            // Example: name A and address B give "A", a line break, then "地址:B". With no name, the
            // text starts with that line break.
            if (!TextUtils.isEmpty(itemModle.store_address)) {
                sb.append("\n地址:");
                sb.append(itemModle.store_address);
            }

            material_name.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == material_root){
            if (itemModle == null){
                return;
            }
            // itemModle is read when the runnable runs, not at tap time, so a rebind within the
            // 100 ms changes which store is posted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StoreSelectedEvent(itemModle));
                }
            }, 100);
        }
    }
}
