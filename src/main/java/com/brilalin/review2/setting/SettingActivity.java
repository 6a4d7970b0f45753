/*
 * Settings screen whose two rows each open the login screen with a different account type.
 * initView binds both rows and makes this activity their click listener, and onClick tells them
 * apart by reference. The screen has no logic of its own, so it supplies an empty presenter.
 */
package com.brilalin.review2.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.base.BaseNullPresenter;
import com.brilalin.review.appframe.base.BaseNullView;
import com.brilalin.review2.R;
import com.brilalin.review2.login.LoginActivity;

public class SettingActivity extends BaseActivity<BaseNullView, BaseNullPresenter<BaseNullView>> implements View.OnClickListener {

    /**
     * Static entry point, so callers can open the screen without building the Intent.
     */
    public static void newInstance(Activity ctx) {
        ctx.startActivity(new Intent(ctx, SettingActivity.class));
    }

    private LinearLayout switch_jihe_user;
    private LinearLayout switch_erp_user;

    @Override
    protected BaseNullPresenter<BaseNullView> createPresenter() {
        return new BaseNullPresenter<>();
    }

    @Override
    protected void initView() {
        switch_jihe_user = findViewById(R.id.switch_jihe_user);
        switch_erp_user = findViewById(R.id.switch_erp_user);
        switch_jihe_user.setOnClickListener(this);
        switch_erp_user.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows share one listener, so the clicked view is compared with the stored fields and
        // any other view is ignored. The false argument goes to LoginActivity unchanged.
        if (v == switch_jihe_user) {
            LoginActivity.newInstance(this, LoginActivity.TYPE_JIHE, false);
        } else if (v == switch_erp_user) {
            LoginActivity.newInstance(this, LoginActivity.TYPE_ERP, false);
        }
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_setting;
    }
}
