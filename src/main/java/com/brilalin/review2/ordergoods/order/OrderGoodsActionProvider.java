/*
 * Adds a search box to the action bar. The provider inflates a menu action view that holds an
 * EditText and sends each text change to the IOrderGoodsView's search method. A click on the field
 * posts a focus request to it. setContext has to be called first, because inflation uses the
 * stored Activity and text changes use the stored view. onDestory then drops the Activity and the
 * view.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.R;

public class OrderGoodsActionProvider extends ActionProvider implements View.OnClickListener, KeepAttr {

    private Activity mContext;
    private IOrderGoodsView mIOrderGoodsView;
    private View mActionView;
    private EditText edit_search;

    public OrderGoodsActionProvider(Context context) {
        super(context);
    }

    public void setContext(Activity context, IOrderGoodsView iOrderGoodsView) {
        this.mContext = context;
        this.mIOrderGoodsView = iOrderGoodsView;
    }

    @Override
    public View onCreateActionView() {
        // Inflated with a null parent, so the layout's root parameters are not applied here.
        // mContext must already have been set through setContext.
        mActionView = LayoutInflater.from(mContext).inflate(R.layout.menu_ordergoods_layout, null);
        edit_search = mActionView.findViewById(R.id.edit_search);
        edit_search.setOnClickListener(this);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This fires on every keystroke, so each typed character re-runs the list filter
                // on the field's whole current text.
                startSearch(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return mActionView;
    }

    /**
     * Only the Activity and the action view are released. mIOrderGoodsView and edit_search keep
     * their references.
     */
    public void onDestory() {
        if (mContext != null) {
            mContext = null;
        }
        if (mActionView != null) {
            mActionView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == edit_search) {
            search();
        }
    }

    private void search() {
        // Posting delays the focus request until the click that triggered it has been handled.
        edit_search.post(new Runnable() {
            @Override
            public void run() {
                edit_search.requestFocus();
            }
        });
    }

    private void startSearch(String filter) {
        mIOrderGoodsView.search(filter);
    }
}
