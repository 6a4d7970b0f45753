package com.brilalin.review.appframe.base;

/**
 * 没有自己方法的View
 */
public interface BaseNullView extends BaseView {
}
