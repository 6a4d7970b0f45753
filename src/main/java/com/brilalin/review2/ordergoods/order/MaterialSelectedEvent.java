/*
 * Wraps a single MaterialItemModle, given at construction and kept in a public, non-final field
 * that receivers read directly.
 */
package com.brilalin.review2.ordergoods.order;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.model.ordergoods.MaterialItemModle;

public class MaterialSelectedEvent implements KeepAttr {

    public MaterialItemModle itemModle;

    public MaterialSelectedEvent(MaterialItemModle itemModle) {
        this.itemModle = itemModle;
    }
}
