/*
 * Binds one material row of a RecyclerView. setData fills the card's text from the material's
 * number and name, and a null material hides the card and text. A tap on the card posts a
 * MaterialSelectedEvent on the default EventBus after 100 ms, through a Handler tied to the
 * constructing thread's Looper.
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
import com.brilalin.review2.model.ordergoods.MaterialItemModle;

import org.greenrobot.eventbus.EventBus;

public class ViewHolderMaterialList extends RecyclerView.ViewHolder implements View.OnClickListener{

    private final CardView material_root;
    private final TextView material_name;
    private MaterialItemModle itemModle;
    private Handler mHandler;

    public ViewHolderMaterialList(@NonNull View itemView) {
        super(itemView);
        mHandler = new Handler();
        material_root = itemView.findViewById(R.id.material_root);
        material_name = itemView.findViewById(R.id.material_name);
        material_root.setOnClickListener(this);

    }

    public void setData(MaterialItemModle itemModle) {
        if ( itemModle == null){
            material_root.setVisibility(View.GONE);
            material_name.setVisibility(View.GONE);
        }else {
            this.itemModle = itemModle;
            material_root.setVisibility(View.VISIBLE);
            material_name.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();

            // Number and name are joined with no separator, so number M01 and name Rice show as
            // M01Rice; either part is skipped when empty.
            if (!TextUtils.isEmpty(itemModle.material_no)) {
                sb.append(itemModle.material_no);
            }

            if (!TextUtils.isEmpty(itemModle.material_name)) {
                sb.append(itemModle.material_name);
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
            // The material is read from itemModle when the runnable fires, not at tap time, so a
            // rebind within the 100 ms changes which material is posted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MaterialSelectedEvent(itemModle));
                }
            }, 100);
        }
    }
}
