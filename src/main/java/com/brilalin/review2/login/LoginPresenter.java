/*
 * Validates the login form and posts the credentials to one of two login backends, reading input
 * from the LoginView and reporting back through it. login sends login_user, password and the
 * device id to the login/login path; loginErp sends name and password through a separately created
 * client. Each request shows the loading dialog first. On success it saves the returned model
 * through AuthManager, stores the username, blanks the stored password and opens HomeActivity.
 * Failures re-enable the login button, and network failures also show a retry toast.
 */
package com.brilalin.review2.login;

import android.text.TextUtils;

import com.brilalin.review.appframe.base.BasePresenter;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.httpmiddware.DeviceUtil;
import com.brilalin.review.appframe.utils.PreferenceUtil;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.HostApplication;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.auth.JiHeAuthModel;
import com.brilalin.review2.auth.StaffInfo;
import com.brilalin.review2.home.HomeActivity;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public class LoginPresenter<T> extends BasePresenter<LoginView> {

    /**
     * An empty username or password stops with a toast before the loading dialog appears, so there
     * is nothing to undo.
     */
    public void login(){
        // 用户名校验
        final String username = getView().getUsername();
        if( TextUtils.isEmpty(username) ){
            ToastUtil.Companion.getInstance().showToast(R.string.toast_no_username);
            return;
        }
        // 密码校验
        final String password = getView().getPassword();
        if( TextUtils.isEmpty(password) ){
            ToastUtil.Companion.getInstance().showToast(R.string.toast_no_password);
            return;
        }

        // 显示加载
        getView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        params.put("login_user",username);
        params.put("password",password);
        params.put("device", DeviceUtil.getDeviceId(HostApplication.getInstance()));

        // The view's lifecycle owner is passed to postByMap together with the params map.
        CoreHttpManager.INSTANCE.postByMap(getView().getLifecycleOwner(),"login/login",params)
                .subscribe(new CoreHttpSubscriber<JiHeAuthModel>(){

                    @Override
                    public void onSuccess(@Nullable JiHeAuthModel authModel, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                        handleLoginSuccess(authModel, coreHttpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable JiHeAuthModel authModel, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                        handleLoginFailure(authModel, coreHttpBaseModle);
                    }

                    public void handleLoginSuccess(@Nullable JiHeAuthModel authModel, @Nullable CoreHttpBaseModle baseModel){
                        getView().hideLoading();
                        // The token comes from the response envelope and is copied onto the model
                        // only when both are non-null; a null model still reaches saveAuthModel.
                        if( authModel!=null && baseModel!=null ){
                            authModel.token = baseModel.getToken();
                        }
                        // true disables the login button while HomeActivity opens.
                        getView().setBtnLoginState(true);
                        // 保存登录信息
                        AuthManager.getInstance().saveAuthModel(authModel);
                        // 保存用户名; 密码不保存 (清空旧版本保存的密码)
                        PreferenceUtil.getInstance().putString("PRE_INPUT_USER_NAME",username);
                        // Writes an empty string rather than removing the key; setDefaultPwd then
                        // skips the password on the next visit.
                        PreferenceUtil.getInstance().putString("PRE_INPUT_PWD","");
                        // 跳转到 HomeActivity
                        navigateHome();
                    }

                    // Used for responses the subscriber reports as an unexpected code: it hides
                    // loading and re-enables the button, with no toast.
                    public void handleLoginFailure(@Nullable JiHeAuthModel authModel, @Nullable CoreHttpBaseModle baseModel){
                        getView().hideLoading();
                        getView().setBtnLoginState(false);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                        getView().hideLoading();
                        getView().setBtnLoginState(false);
                        ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
                    }

                    // Hides the loading dialog once more; each callback above also hides it.
                    @Override
                    public void onFinal() {
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Same validation and callback flow as login, but it sends only name and password, with no
     * device id. It saves a StaffInfo and uses the ERP preference keys.
     */
    public void loginErp(){
        // 用户名校验
        final String username = getView().getUsername();
        if( TextUtils.isEmpty(username) ){
            ToastUtil.Companion.getInstance().showToast(R.string.toast_no_username);
            return;
        }
        // 密码校验
        final String password = getView().getPassword();
        if( TextUtils.isEmpty(password) ){
            ToastUtil.Companion.getInstance().showToast(R.string.toast_no_password);
            return;
        }

        // 显示加载
        getView().showLoading();

        //Erp的用户名
        HashMap<String, Object> params = new HashMap<>();
        params.put("name",username);
        params.put("password",password);

        // Builds a client for its own base address and posts to its /login path, instead of going
        // through CoreHttpManager.
        CoreHttpExtendManager
                .<StaffInfo>creat("http://api.example/Index/interfaces")
                .postByMap(getView().getLifecycleOwner(),"/login",params)
                .subscribe(
                   new CoreHttpSubscriber<StaffInfo>(){
                    @Override
                     public void onSuccess(@Nullable StaffInfo staffInfo, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                        handleLoginSuccess(staffInfo, coreHttpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable StaffInfo staffInfo, @Nullable CoreHttpBaseModle coreHttpBaseModle) {
                        handleLoginFailure(staffInfo, coreHttpBaseModle);
                    }

                    public void handleLoginSuccess(@Nullable StaffInfo staffInfo, @Nullable CoreHttpBaseModle baseModel){
                        getView().hideLoading();
                        // success is set only when both the body and the envelope are present.
                        if( staffInfo!=null && baseModel!=null ){
                            staffInfo.success = true;
                        }
                        getView().setBtnLoginState(true);
                        // 保存登录信息
                        AuthManager.getInstance().saveStaffInfo(staffInfo);
                        // 保存用户名; 密码不保存 (清空旧版本保存的密码)
                        PreferenceUtil.getInstance().putString("PRE_INPUT_ERP_USER_NAME",username);
                        PreferenceUtil.getInstance().putString("PRE_INPUT_ERP_PWD","");
                        // 跳转到 HomeActivity
                        navigateHome();
                    }

                    public void handleLoginFailure(@Nullable StaffInfo staffInfo, @Nullable CoreHttpBaseModle baseModel){
                        getView().hideLoading();
                        getView().setBtnLoginState(false);
                    }

                    @Override
                     public void onFailed(@Nullable CoreHttpThrowable coreHttpThrowable) {
                        getView().hideLoading();
                        getView().setBtnLoginState(false);
                        ToastUtil.Companion.getInstance().showToast(R.string.network_error_retry_hint);
                    }

                    @Override
                     public void onFinal() {
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Starts HomeActivity from the view's activity; nothing here finishes the login screen.
     */
    private void navigateHome() {
        HomeActivity.newInstance(getView().getCtx());
    }
}
