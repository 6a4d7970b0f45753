/*
 * Plain data for one home-screen function row: a title, a drawable resource id for its icon, and a
 * permission string.
 */
package com.brilalin.review2.home.adapter;

import android.support.annotation.DrawableRes;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class FuncItem implements KeepAttr {

    public String title;
    @DrawableRes
    public int iconResId = -1;
    public String permission;

    public FuncItem(String title, int iconRes) {
        this.title = title;
        this.iconResId = iconRes;
    }
}
