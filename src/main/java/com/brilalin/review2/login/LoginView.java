package com.brilalin.review2.login;

import com.brilalin.review.appframe.base.BaseView;

public interface LoginView extends BaseView {

    /**
     * 设置 Button 登录状态
     * @param state 传入 true 按钮不可用，传入 false 按钮可用
     */
    void setBtnLoginState(boolean state);

    /**
     * 获取用户输入的用户名
     */
    String getUsername();

    /**
     * 获取用户输入的密码
     */
    String getPassword();

    /**
     * 获取登录类型
     */
    int getLoginType();

}
