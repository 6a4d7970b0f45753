/*
 * Plain data holder for a staff login, filled field by field from preferences by
 * AuthManager.getStaffInfo and written back by saveStaffInfo.
 */
package com.brilalin.review2.auth;

import com.brilalin.review.appframe.corehttp.bean.KeepAttr;

import java.util.List;

public class StaffInfo implements KeepAttr {

    public String staff_id;

    public String staff_no;

    public String staff_sys_number;

    public String staff_name;

    public String password;

    public String gender;

    public String store_id;

    public String mobile;

    public String header_img;

    public String role_id;

    public String add_ts;

    public String status;

    public String is_headquarters;

    /**
     * When true, AuthManager.isStaffLoggedIn reports a staff login.
     */
    public boolean success;

    public String manage_store_id;

    public List<StoreInfo> manage_store_list;

    /**
     * One store in manage_store_list; because it is a non-static inner class, each instance needs
     * an enclosing StaffInfo.
     */
    public class StoreInfo implements KeepAttr {
        public String add_ts;
        public String status;
        public String store_id;
        public String store_name;
        public String store_address;
        public String wareHouse_id;
        public String store_no;
    }


}
