package com.brilalin.review.appframe.base;

/**
 * 不做事情的Presenter
 */
public class BaseNullPresenter<V extends BaseView> extends BasePresenter<V> {
}
