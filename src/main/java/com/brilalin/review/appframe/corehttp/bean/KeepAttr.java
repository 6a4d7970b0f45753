package com.brilalin.review.appframe.corehttp.bean;

/**
 * 标记接口：实现它的类（Gson模型、事件）不被混淆
 */
public interface KeepAttr {
}
