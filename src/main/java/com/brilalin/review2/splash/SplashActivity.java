/*
 * Full-screen launch screen that holds entry to the app behind a permission request and an update
 * check. onCreate sets up the window and requests permissions with this activity as the callback.
 * A grant creates an UpdatePresenter and starts checkUpdate, while a denial shows a toast and
 * moves on. The presenter drives the loading dialog through showLoading and hideLoading and ends
 * by calling jumpToLogin, which opens HomeActivity, as a tap on the countdown area also does.
 * onDestroy tears down the timer, the presenter and the dialog.
 */
package com.brilalin.review2.splash;

import location.PermissionRequester;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review.appframe.permission.PermissionCallback;
import com.brilalin.review.appframe.permission.PermissionUtil;
import com.brilalin.review.appframe.utils.CountDownTimerUtils;
import com.brilalin.review.appframe.utils.StatusBarUtil;
import com.brilalin.review.appframe.utils.SystemUIUtils;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review.appframe.widget.WholeLoadingDialog;
import com.brilalin.review.appframe.widget.imageloader.ImageLoaderView;
import com.brilalin.review2.R;
import com.brilalin.review2.home.HomeActivity;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, PermissionCallback, SplashView {

    private ImageLoaderView splash_img;
    private LinearLayout countdown_container;
    private TextView tv_countdown;
    protected WholeLoadingDialog loadingDialog;
    private UpdatePresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // If the launch intent only brought an existing task to the front, the splash closes at
        // once, skipping view setup and the permission request, so the running screens resume
        // instead.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        StatusBarUtil.INSTANCE.showLightStatusBarIcon(this);
        SystemUIUtils.setStickFullScreen(getWindow().getDecorView());
        setContentView(R.layout.activity_splash);
        initView();
        new PermissionRequester(getCtx()).requestPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to PermissionUtil together with this activity as the PermissionCallback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void permissionGranted() {
        // The presenter is created only after permission is granted, so mPresenter stays null on
        // denial and onDestroy has to check it.
        mPresenter = new UpdatePresenter(this);
        mPresenter.checkUpdate();
    }

    @Override
    public void permissionDenial() {
        ToastUtil.Companion.getInstance().showToast(R.string.permission_error);
        jumpToLogin();
    }

    private void initView() {
        splash_img = findViewById(R.id.splash_img);
        countdown_container = findViewById(R.id.countdown_container);
        tv_countdown = findViewById(R.id.tv_countdown);
        countdown_container.setOnClickListener(SplashActivity.this);
        splash_img.setImageByResourse(R.drawable.ic_launch);
    }

    private void startCountDown() {
        CountDownTimerUtils.getCountDownTimer()
                .setMillisInFuture(3000)
                .setCountDownInterval(1000)
                .setTickDelegate(new CountDownTimerUtils.TickDelegate() {
                    @Override
                    public void onTick(long remainMillis) {
                        // Integer division truncates, so a remainMillis of 2500 shows 2.
                        tv_countdown.setText(String.valueOf(remainMillis / 1000));
                    }
                })
                .setFinishDelegate(new CountDownTimerUtils.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        jumpToLogin();
                    }
                })
                .start();
    }

    @Override
    public void jumpToLogin() {
        jumpToHome();
    }

    public void jumpToHome(){
        HomeActivity.newInstance(SplashActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after the early finish in onCreate, when no presenter or dialog
        // exists, hence the null checks. Detaching the presenter dismisses its dialog and clears
        // the download listener. Hiding the loading dialog here keeps it from outliving the
        // window.
        CountDownTimerUtils.getCountDownTimer().cancel();
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        hideLoading();
        loadingDialog = null;
    }

    @Override
    public void onClick(View v) {
        jumpToLogin();
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily and then reused, and the isShowing check keeps repeated
        // calls from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new WholeLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Nullable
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
