/*
 * Carries a chosen filter item and its type; a choice row posts it with its item, and the clear
 * button posts it with a null item.
 */
package com.brilalin.review2.ordergoods.recorde;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;

public class RecordeSelectEvent implements KeepAttr {

    public int type;

    public RecordeBaseModle itemModle;

    public RecordeSelectEvent(int type, RecordeBaseModle itemModle) {
        this.type = type;
        this.itemModle = itemModle;
    }
}
