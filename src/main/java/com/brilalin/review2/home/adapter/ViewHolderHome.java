/*
 * Holds one home-list row's icon and title views and binds a FuncItem to them. Binding also
 * installs a click handler that reports the row's index and item to the adapter's listener.
 */
package com.brilalin.review2.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.review2.R;

public class ViewHolderHome extends RecyclerView.ViewHolder {

    private ImageView mFuncListIcon;
    private TextView mFuncListName;

    public ViewHolderHome(@NonNull View itemView) {
        super(itemView);
        mFuncListIcon = itemView.findViewById(R.id.mFuncListIcon);
        mFuncListName = itemView.findViewById(R.id.mFuncListName);
    }

    /**
     * Each bind replaces the row's click listener with one that captures this bind's index and
     * item. When the listener is null, clicks do nothing.
     */
    public void setData(final FuncItem item, final int index, final HomeAdapter.OnItemClickListener listener){
        mFuncListIcon.setImageResource(item.iconResId);
        mFuncListName.setText(item.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null) return;
                listener.onItemClick(index, item);
            }
        });
    }
}
