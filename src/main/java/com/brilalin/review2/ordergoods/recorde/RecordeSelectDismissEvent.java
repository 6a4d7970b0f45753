/*
 * Event RecordeSelectDialog posts on every dismissal, carrying that dialog's filter type.
 */
package com.brilalin.review2.ordergoods.recorde;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class RecordeSelectDismissEvent implements KeepAttr {

    public int type = -1;

    public RecordeSelectDismissEvent(int type){
        this.type = type;
    }
}
