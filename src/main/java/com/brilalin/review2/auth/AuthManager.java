/*
 * Keeps two separate logins in the shared PreferenceUtil store, one string key per field: a user
 * session with a token, and a staff session with profile data and a success flag. Save methods
 * split a model into keys, and get methods build a fresh model from those keys on every call, so
 * nothing is cached in memory and the stored values are the only shared state. Several single-key
 * getters read keys that only saveStaffInfo writes, so they return data from the last staff save.
 */
package com.brilalin.review2.auth;

import android.text.TextUtils;

import com.brilalin.review.appframe.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 授权信息管理类
 *
 */
public class AuthManager {


    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static AuthManager instance = new AuthManager();

    public static AuthManager getInstance() {
        return instance;
    }

    private AuthManager() {

    }

    /**
     * 判断登录状态
     *
     * @return true:已经登录，false:未登录
     */
    public boolean isLoggedIn() {
        // Logged in means the stored token is non-null and non-empty; a token of "" gives false.
        // getAuthModel returns null only when a preference read throws, and this check covers that
        // case too.
        JiHeAuthModel authModel = getAuthModel();
        if (authModel != null && authModel.token != null && !authModel.token.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 判断店员登录状态
     *
     * @return true:已经登录，false:未登录
     */
    public boolean isStaffLoggedIn() {
        // Staff login depends only on the stored success flag, not on a token, so a staff session
        // can be active while isLoggedIn is false, and the other way round.
        StaffInfo info = getStaffInfo();
        if (info != null) {
            return info.success;
        }
        return false;
    }


    /**
     * 获取用户ID
     */
    public String getUserId() {
        return PreferenceUtil.getInstance().getString("user_id");
    }

    /**
     * 获取用户昵称
     */
    public String getUserNickname() {
        return PreferenceUtil.getInstance().getString("user_nickname");
    }

    /**
     * 获取登录用户
     */
    public String getLoginUser() {
        return PreferenceUtil.getInstance().getString("login_user");
    }

    public String getAccessToken() {
        return PreferenceUtil.getInstance().getString("access_token");
    }

    public String getStoreId() {
        // Reads the key that saveStaffInfo fills from StaffInfo.store_id; saveAuthModel never sets
        // it.
        return PreferenceUtil.getInstance().getString("store_id");
    }

    public String getIsHeadquarters() {
        return PreferenceUtil.getInstance().getString("is_headquarters");
    }

    public String getStaffId() {
        return PreferenceUtil.getInstance().getString("staff_id");
    }

    public String getManageStoreId() {
        return PreferenceUtil.getInstance().getString("manage_store_id");
    }

    /**
     * Parses the stored string with Gson as a JSON array of StoreInfo. An empty or missing value
     * gives null rather than an empty list, and malformed text makes Gson throw.
     */
    public List<StaffInfo.StoreInfo> getManageStoreList() {
        String json = PreferenceUtil.getInstance().getString("manage_store_list");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type that List.class would
        // lose, so elements come back as StoreInfo objects.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<StaffInfo.StoreInfo>>() {
        }.getType());
    }

    /**
     * 保存授权信息
     */
    public void saveAuthModel(JiHeAuthModel model) {
        // A model without a token is ignored, so nothing is written and the earlier values stay.
        // Every token written here is therefore non-empty, which isLoggedIn relies on.
        if (model == null || TextUtils.isEmpty(model.token)) {
            return;
        }
        PreferenceUtil.getInstance().putString("user_id", model.id);
        PreferenceUtil.getInstance().putString("user_nickname", model.name);
        PreferenceUtil.getInstance().putString("login_user", model.login_user);
        PreferenceUtil.getInstance().putString("access_token", model.token);
    }

    /**
     * 获取授权信息
     */
    public JiHeAuthModel getAuthModel() {
        JiHeAuthModel loginResultModel = null;
        try {
            // A new model is built on every call, so changing the returned object does not change
            // the stored values unless it is passed to saveAuthModel.
            loginResultModel = new JiHeAuthModel();
            loginResultModel.id = PreferenceUtil.getInstance().getString("user_id");
            loginResultModel.name = PreferenceUtil.getInstance().getString("user_nickname");
            loginResultModel.login_user = PreferenceUtil.getInstance().getString("login_user");
            loginResultModel.token = PreferenceUtil.getInstance().getString("access_token");
        } catch (Exception e) {
            // Any exception while reading makes the whole result null, never a partly filled
            // model.
            loginResultModel = null;
        }
        return loginResultModel;
    }

    public void saveStaffInfo(StaffInfo info) {
        // A null info is ignored. Otherwise every field, including success and the store list,
        // overwrites its key, and null fields are passed to PreferenceUtil unchanged.
        if (info == null) {
            return;
        }
        PreferenceUtil.getInstance().putString("staff_id", info.staff_id);
        PreferenceUtil.getInstance().putString("staff_no", info.staff_no);
        PreferenceUtil.getInstance().putString("staff_sys_number", info.staff_sys_number);
        PreferenceUtil.getInstance().putString("staff_name", info.staff_name);
        PreferenceUtil.getInstance().putString("password", info.password);
        PreferenceUtil.getInstance().putString("gender", info.gender);
        PreferenceUtil.getInstance().putString("store_id", info.store_id);
        PreferenceUtil.getInstance().putString("mobile", info.mobile);
        PreferenceUtil.getInstance().putString("header_img", info.header_img);
        PreferenceUtil.getInstance().putString("role_id", info.role_id);
        PreferenceUtil.getInstance().putString("add_ts", info.add_ts);
        PreferenceUtil.getInstance().putString("status", info.status);
        PreferenceUtil.getInstance().putString("is_headquarters", info.is_headquarters);
        PreferenceUtil.getInstance().putBoolean("success", info.success);
        PreferenceUtil.getInstance().putString("manage_store_id", info.manage_store_id);
        // The list is written with putListData, but getManageStoreList reads the same key with
        // getString and parses it as JSON, so both must agree on that format.
        PreferenceUtil.getInstance().putListData("manage_store_list", info.manage_store_list);
    }

    public StaffInfo getStaffInfo() {
        StaffInfo staffInfo = null;
        try {
            staffInfo = new StaffInfo();
            staffInfo.staff_id = PreferenceUtil.getInstance().getString("staff_id");
            staffInfo.staff_no = PreferenceUtil.getInstance().getString("staff_no");
            staffInfo.staff_sys_number = PreferenceUtil.getInstance().getString("staff_sys_number");
            staffInfo.staff_name = PreferenceUtil.getInstance().getString("staff_name");
            staffInfo.password = PreferenceUtil.getInstance().getString("password");
            staffInfo.gender = PreferenceUtil.getInstance().getString("gender");
            staffInfo.store_id = PreferenceUtil.getInstance().getString("store_id");
            staffInfo.mobile = PreferenceUtil.getInstance().getString("mobile");
            staffInfo.header_img = PreferenceUtil.getInstance().getString("header_img");
            staffInfo.role_id = PreferenceUtil.getInstance().getString("role_id");
            staffInfo.add_ts = PreferenceUtil.getInstance().getString("add_ts");
            staffInfo.status = PreferenceUtil.getInstance().getString("status");
            staffInfo.is_headquarters = PreferenceUtil.getInstance().getString("is_headquarters");
            staffInfo.manage_store_id = PreferenceUtil.getInstance().getString("manage_store_id");
            // A missing list stays null. A parse error from getManageStoreList reaches the catch
            // below and makes the whole StaffInfo null.
            staffInfo.manage_store_list = getManageStoreList();
            staffInfo.success = PreferenceUtil.getInstance().getBoolean("success");
        } catch (Exception e) {
            staffInfo = null;
        }
        return staffInfo;
    }
}
