/*
 * Groups a store list and a template list into one object with no behavior of its own.
 */
package com.brilalin.review2.model.ordergoods;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

import java.util.ArrayList;

public class StoreTemplateListModle implements KeepAttr {


    public ArrayList<StoreModle> storeList;
    public ArrayList<TemplateModle> templateList;


}
