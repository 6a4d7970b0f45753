/*
 * Binds one store row: setData fills the name and distance text, remembers the item and registers
 * itself as the click listener, and onClick forwards the remembered item to the StoreListView.
 */
package com.brilalin.review2.store;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review2.R;
import com.brilalin.review2.model.question.StoreListItemModel;

/**
 * 门店列表项
 */
public class StoreListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final LinearLayout store_container;
    private final LinearLayout store_item;
    private final TextView store_name;
    private final TextView store_distance;
    private StoreListView mIStoreListView;
    /**
     * The last item bound with non-null data; this is what a tap reports.
     */
    private StoreListItemModel model;

    public StoreListViewHolder(@NonNull View itemView, StoreListView iStoreListView) {
        super(itemView);
        mIStoreListView = iStoreListView;
        store_container = itemView.findViewById(R.id.store_container);
        store_item = itemView.findViewById(R.id.store_item);
        store_name = itemView.findViewById(R.id.store_name);
        store_distance = itemView.findViewById(R.id.store_distance);
    }

    public void setData(StoreListItemModel item) {

        // A null item hides the whole row container and leaves the texts, listener and model
        // untouched.
        if (item == null) {
            store_container.setVisibility(View.GONE);
            return;
        }

        model = item;

        store_container.setVisibility(View.VISIBLE);

        // A null or empty name becomes "", so a recycled row does not keep the previous store's
        // name.
        store_name.setText(TextUtils.isEmpty(item.store_name) ? "" : item.store_name);
        store_distance.setText(item.getDistance());

        store_item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the store_item view are forwarded.
        if (v == store_item) {
            mIStoreListView.onItemClick(model);
        }
    }
}
