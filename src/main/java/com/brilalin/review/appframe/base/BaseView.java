/*
 * Lets presenters show or hide loading and reach the hosting activity and its lifecycle owner.
 */
package com.brilalin.review.appframe.base;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;

/**
 * MVP中View的基础接口
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    Activity getCtx();

    LifecycleOwner getLifecycleOwner();
}
