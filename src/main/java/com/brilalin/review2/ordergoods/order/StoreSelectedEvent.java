/*
 * Wraps a single StaffInfo.StoreInfo, given at construction and kept in a public, non-final field
 * named itemModle.
 */
package com.brilalin.review2.ordergoods.order;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.auth.StaffInfo;

public class StoreSelectedEvent implements KeepAttr {

    public StaffInfo.StoreInfo itemModle;

    public StoreSelectedEvent( StaffInfo.StoreInfo itemModle) {
        this.itemModle = itemModle;
    }
}
