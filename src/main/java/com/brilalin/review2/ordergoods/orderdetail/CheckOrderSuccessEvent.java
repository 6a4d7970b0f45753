/*
 * Carries one RecoredItemModle in a public mutable field. The constructor stores the reference as
 * given, and null is accepted.
 */
package com.brilalin.review2.ordergoods.orderdetail;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

/**
 * Wraps a single RecoredItemModle in a KeepAttr type.
 */
public class CheckOrderSuccessEvent implements KeepAttr {

    public RecoredItemModle itemModle;

    public CheckOrderSuccessEvent(RecoredItemModle itemModle) {
        this.itemModle = itemModle;
    }
}
