/*
 * Shows one filter choice in the select dialog's list and turns a tap on it into a
 * RecordeSelectEvent. setData picks the display name by the choice's concrete model class and
 * colors the card by its isSelected flag. onClick posts the event, with this holder's type and
 * item, 100 ms later on the holder's handler. The dialog closes when the event arrives.
 */
package com.brilalin.review2.ordergoods.recorde;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;
import com.brilalin.review2.model.ordergoods.StatusModle;
import com.brilalin.review2.model.ordergoods.StoreModle;
import com.brilalin.review2.model.ordergoods.TemplateModle;

import org.greenrobot.eventbus.EventBus;

public class ViewHolderRecordeSelect extends RecyclerView.ViewHolder implements View.OnClickListener {

    //单位、状态、订货类型
    private CardView select_root;
    //单位、状态、订货类型名字
    private TextView select_name;

    private Context mContext;

    private RecordeBaseModle itemModle;

    /**
     * Copied into every event this holder posts, so receivers know which filter was chosen.
     */
    private int type;       //1单位，2状态，3订货类型

    /**
     * A no-argument Handler runs posts on the thread that created it, here the thread that builds
     * the list's views.
     */
    private Handler mHandler = new Handler();

    public ViewHolderRecordeSelect(@NonNull View itemView,Context context,int type) {
        super(itemView);
        mContext = context;
        this.type = type;
        select_root = itemView.findViewById(R.id.select_root);
        select_name = itemView.findViewById(R.id.select_name);

        select_root.setOnClickListener(this);
    }

    public void setData(RecordeBaseModle modle){
        // A null choice hides the row and leaves any previously bound item in place.
        if (modle == null){
            select_root.setVisibility(View.GONE);
            select_name.setVisibility(View.GONE);
            return;
        }else {
            itemModle = modle;
            select_root.setVisibility(View.VISIBLE);
            select_name.setVisibility(View.VISIBLE);
        }

        // The name comes from the subclass's own field; any other subclass leaves it null, which
        // shows as empty text.
        String name = null;
        if (modle instanceof StoreModle){
            name = ((StoreModle)modle).store_name;
        }else if (modle instanceof TemplateModle){
            name = ((TemplateModle)modle).template_name;
        }else if (modle instanceof StatusModle){
            name = ((StatusModle)modle).status;
        }
        select_name.setText(name);

        // A selected choice gets a primary-colored card with white text; any other gets a
        // transparent card with dark text.
        if (itemModle.isSelected){
            select_root.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            select_name.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            select_root.setCardBackgroundColor(Color.TRANSPARENT);
            select_name.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }

    }

    @Override
    public void onClick(View v) {
        if (v == select_root){
            //条目点击事件
            if (itemModle == null){
                return;
            }
            // The runnable reads type and itemModle when it runs, 100 ms after the tap, not at the
            // moment of the tap.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RecordeSelectEvent(ViewHolderRecordeSelect.this.type,ViewHolderRecordeSelect.this.itemModle));
                }
            },100);
        }
    }
}
