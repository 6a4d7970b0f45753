/*
 * Login screen with two modes, chosen by an int extra: TYPE_JIHE or TYPE_ERP. onCreate reads the
 * extras, and initView binds the views, sets the title for the mode, wires the watchers and click
 * handlers, and prefills the saved username for that mode. The login button hands off to the
 * presenter's login or loginErp, which read the fields back through the LoginView getters and
 * drive the loading dialog and button state. When hasBack is false, back presses use a two-press
 * exit instead of closing the screen.
 */
package com.brilalin.review2.login;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.httpmiddware.DeviceUtil;
import com.brilalin.review.appframe.httpmiddware.PackageUtil;
import com.brilalin.review.appframe.utils.PreferenceUtil;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.AssistActvitiy;
import com.brilalin.review2.HostApplication;
import com.brilalin.review2.R;
import com.brilalin.review2.widget.IconFont;
import com.facebook.drawee.backends.pipeline.Fresco;

public class LoginActivity extends BaseActivity<LoginView, LoginPresenter<LoginView>> implements LoginView, View.OnClickListener {

    public static final int TYPE_JIHE = 11;
    public static final int TYPE_ERP = 22;
    /**
     * Stays -1 until an EXTRA_LOGIN_TYPE extra is read; with -1, the title, the prefill and the
     * login click do nothing mode-specific.
     */
    private int mLoginType = -1;
    /**
     * Stays true unless the launching intent carries a hasBack extra, which only the four-argument
     * newInstance adds.
     */
    private boolean hasBack = true;

    /**
     * Adds no hasBack extra, so back presses behave normally; when isFinish is true, the calling
     * activity is finished after startActivity.
     */
    public static void newInstance(Activity context, int loginType, boolean isFinish) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("EXTRA_LOGIN_TYPE", loginType);
        context.startActivity(intent);
        if (isFinish) {
            context.finish();
        }
    }

    /**
     * Also passes hasBack; false switches onBackPressed to the two-press exit.
     */
    public static void newInstance(Activity context, int loginType, boolean hasBack, boolean isFinish) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("EXTRA_LOGIN_TYPE", loginType);
        intent.putExtra("hasBack", hasBack);
        context.startActivity(intent);
        if (isFinish) {
            context.finish();
        }
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter<LoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    private EditText et_username;
    private EditText et_password;
    private IconFont login_delete_icon_1;
    private IconFont login_delete_icon_2;
    private Button btn_login;
    private TextView tv_device;
    private TextView tv_version;

    @Override
    protected int getToolbarTitle() {
        return R.string.title_jihe_login;
    }

    /**
     * Also rerun from onNewIntent. The false passed to setBtnLoginState below enables the button,
     * because true disables it.
     */
    @Override
    protected void initView() {
        // 绑定控件
        et_username = findViewById(R.id.et_username);
        login_delete_icon_1 = findViewById(R.id.login_delete_icon_1);
        et_password = findViewById(R.id.et_password);
        login_delete_icon_2 = findViewById(R.id.login_delete_icon_2);
        btn_login = findViewById(R.id.btn_login);
        tv_device = findViewById(R.id.tv_device);
        tv_version = findViewById(R.id.tv_version);

        // 不同登录方式需要显示不同的UI
        if( mLoginType == TYPE_JIHE ){
            setTitle(getString(R.string.title_jihe_login));
        }else if( mLoginType == TYPE_ERP ){
            setTitle(getString(R.string.title_erp_login));
        }

        // 设置登录按钮可用
        setBtnLoginState(false);

        // 初始化监听
        initListener();

        // 设备号和版本号
        setDeviceAndVersion();

        // Runs after initListener, so setting saved text fires the watchers and shows the clear
        // icon for each prefilled field.
        setDefaultPwd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so hasBack is known when hasHideNavigationIcon
        // runs and mLoginType is set before the base class's onCreate.
        getIntentExtras();
        hasHideNavigationIcon(hasBack);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so getIntentExtras reads its extras
        // rather than the launch intent's; initView then reapplies the title and the prefill.
        setIntent(intent);
        // 再次拉起Activity
        getIntentExtras();
        initView();
    }

    /**
     * A missing extra leaves its field unchanged, so a relaunch without EXTRA_LOGIN_TYPE keeps the
     * previous mode. The TYPE_JIHE default applies only when the extra is present but cannot be
     * read as an int.
     */
    private void getIntentExtras() {
        // 获取启动参数
        Intent intent = getIntent();
        if( intent!= null ){
            if( intent.hasExtra("EXTRA_LOGIN_TYPE") ){
                mLoginType = intent.getIntExtra("EXTRA_LOGIN_TYPE", LoginActivity.TYPE_JIHE);
            }
            if( intent.hasExtra("hasBack") ){
                hasBack = intent.getBooleanExtra("hasBack",false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watchers are cleared only after super.onDestroy has run.
        usernameWatcher = null;
        passwordWatcher = null;
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // EditText 输入变化监听
        et_username.addTextChangedListener(usernameWatcher);
        // Both watchers toggle the clear icons; the two icons and the login button all route to
        // onClick, which dispatches on view id.
        et_password.addTextChangedListener(passwordWatcher);
        // 清除输入框内容按钮监听
        login_delete_icon_1.setOnClickListener(this);
        login_delete_icon_2.setOnClickListener(this);
        // 登录按钮监听
        btn_login.setOnClickListener(this);
    }

    /**
     * 设置设备号和版本号
     */
    private void setDeviceAndVersion() {
        // Each label formats a string resource with one argument: the device id from DeviceUtil,
        // or the app's version name from PackageUtil.
        tv_device.setText(getResources().getString(R.string.device_tips, DeviceUtil.getDeviceId(HostApplication.getInstance())));
        tv_version.setText(getResources().getString(R.string.version_tips, PackageUtil.getVersionName(HostApplication.getInstance().getApplicationContext())));
    }

    /**
     * 下次进入，默认读取上次输入的用户名和密码
     */
    private void setDefaultPwd() {
        // Each mode reads its own preference keys, and an unknown mode leaves both values null so
        // nothing is filled. After a successful login the presenter stores an empty password,
        // which TextUtils.isEmpty rejects, so only the username comes back.
        String userName = null;
        String password = null;
        if( mLoginType == TYPE_JIHE ){
            userName = PreferenceUtil.getInstance().getString("PRE_INPUT_USER_NAME");
            password = PreferenceUtil.getInstance().getString("PRE_INPUT_PWD");
        }else if( mLoginType == TYPE_ERP ){
            userName = PreferenceUtil.getInstance().getString("PRE_INPUT_ERP_USER_NAME");
            password = PreferenceUtil.getInstance().getString("PRE_INPUT_ERP_PWD");
        }
        // 设置内容
        if( !TextUtils.isEmpty(userName) ){
            et_username.setText(userName);
            // Puts the cursor at the end: for "abc" the selection is 3.
            et_username.setSelection(userName.length());
        }
        if( !TextUtils.isEmpty(password) ){
            et_password.setText(password);
            et_password.setSelection(password.length());
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    @Override
    public void setBtnLoginState(boolean state) {
        // true disables the button and greys its text with color_666666; false enables it with
        // white text. The presenter passes true after a successful login and false after any
        // failure.
        if( state ){
            // 按钮灰色不可用状态
            btn_login.setEnabled(false);
            btn_login.setTextColor(getResources().getColor(R.color.color_666666));
        }else {
            // 按钮可用状态
            btn_login.setEnabled(true);
            btn_login.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public String getUsername() {
        // Returns the raw field text; the presenter treats an empty string as missing and does no
        // trimming.
        return et_username.getText().toString();
    }

    @Override
    public String getPassword() {
        return et_password.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Clearing a field also fires its watcher, which hides the icon as well; the explicit GONE
        // sets the same state directly.
        switch (v.getId()){
            // 点击清除用户名输入框
            case R.id.login_delete_icon_1:
                et_username.setText("");
                login_delete_icon_1.setVisibility(View.GONE);
                break;
            // 点击清除密码输入框
            case R.id.login_delete_icon_2:
                et_password.setText("");
                login_delete_icon_2.setVisibility(View.GONE);
                break;
            // 点击登录按钮
            case R.id.btn_login:
                // With mLoginType still -1, pressing the button does nothing.
                if( mLoginType == TYPE_JIHE ){
                    mPresenter.login();
                }else if( mLoginType == TYPE_ERP ){
                    mPresenter.loginErp();
                }
                break;
        }
    }

    /**
     * Shows the username clear icon only while the field has text. It is a field initializer, so
     * it already exists when initListener registers it.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(et_username.getText().toString())){
                login_delete_icon_1.setVisibility(View.VISIBLE);
            }else {
                login_delete_icon_1.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Mirrors usernameWatcher for the password field and its clear icon.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(et_password.getText().toString())){
                login_delete_icon_2.setVisibility(View.VISIBLE);
            }else {
                login_delete_icon_2.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The initial -1 makes the first press always show the hint, since now minus -1 exceeds 2000.
     */
    private long mLastBackPressed = -1;

    @Override
    public void onBackPressed() {
        if( hasBack ){
            super.onBackPressed();
        }else {
            // 双击退出应用
            quitApp();
        }
    }

    private void quitApp() {
        // 双击退出应用
        long now = System.currentTimeMillis();
        // Example: a first press at 10,000 ms stores 10,000 and shows the toast. A press at 11,500
        // is 1,500 later, which is not above 2000, so the app exits; a press at 12,500 is 2,500
        // later, so the window restarts.
        if (now - mLastBackPressed > 2000) {
            mLastBackPressed = now;
            ToastUtil.Companion.getInstance().showToast(R.string.double_back_exit_hint);
        } else {
            // Image memory caches are cleared before AssistActvitiy.exitApp is called with this
            // activity.
            Fresco.getImagePipeline().clearMemoryCaches();
            AssistActvitiy.exitApp(this, true);
        }
    }

    /**
     * The presenter uses this activity as the context for starting HomeActivity.
     */
    @Override
    public Activity getCtx() {
        return this;
    }

    @Nullable
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }


}
