/*
 * Holds no fields, so a receiver can tell it apart only by its type.
 */
package com.brilalin.review2.ordergoods.order;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

public class MaterialDialogDismissedEvent implements KeepAttr {

}
