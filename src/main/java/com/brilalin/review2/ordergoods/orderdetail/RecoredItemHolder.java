package com.brilalin.review2.ordergoods.orderdetail;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.model.ordergoods.RecoredItemModle;

/**
 * Wraps a single RecoredItemModle in a KeepAttr type.
 */
public class RecoredItemHolder implements KeepAttr {

    public RecoredItemModle itemModle;

    public RecoredItemHolder(RecoredItemModle itemModle) {
        this.itemModle = itemModle;
    }
}
