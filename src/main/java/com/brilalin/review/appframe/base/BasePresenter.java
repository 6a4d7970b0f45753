/*
 * Holds the attached view. getView returns null before attachView and after detachView, so late
 * callbacks must check it.
 */
package com.brilalin.review.appframe.base;

/**
 * MVP中Presenter的基类，BaseActivity在onCreate中attach、onDestroy中detach
 */
public abstract class BasePresenter<V extends BaseView> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
