/*
 * Home screen with the staff name, a phone number formatted by UIUtils.formatSecurityPhoneNum, a
 * settings button and a three-column grid of three features. Each tap first drops fast repeated
 * clicks, then checks the matching login in AuthManager and opens either LoginActivity or the
 * feature screen. The header is reloaded from AuthManager on every resume, and the back key exits
 * the app only when pressed twice within two seconds.
 */
package com.brilalin.review2.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.review.appframe.BaseApplication;
import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.base.BaseNullPresenter;
import com.brilalin.review.appframe.base.BaseNullView;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review.appframe.utils.UIUtils;
import com.brilalin.review2.AssistActvitiy;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.auth.StaffInfo;
import com.brilalin.review2.home.adapter.FuncItem;
import com.brilalin.review2.home.adapter.HomeAdapter;
import com.brilalin.review2.login.LoginActivity;
import com.brilalin.review2.ordergoods.template.TemplateActivity;
import com.brilalin.review2.qc.list.QCListActivity;
import com.brilalin.review2.setting.SettingActivity;
import com.brilalin.review2.store.StoreListActivity;
import com.brilalin.review2.widget.GridDividerItemDecoration;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity<BaseNullView, BaseNullPresenter<BaseNullView>> implements View.OnClickListener, HomeAdapter.OnItemClickListener {
    private RecyclerView mHomeFuncRecyclerView;
    private HomeAdapter mAdapter;
    private LinearLayout mBtnSetting;
    private ImageView mHomeHeaderAvatar;
    private TextView mHomeHeaderName;
    private TextView mHomePhone;
    /**
     * Time of the last back press that showed the exit hint; starting at -1 makes the first press
     * always show the hint.
     */
    private long mLastBackPressed = -1;

    /**
     * The caller is finished right after the start call, so pressing back on the home screen never
     * returns to it.
     */
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
        BaseApplication.finishOthersActivity(HomeActivity.class);
    }

    @Override
    protected BaseNullPresenter<BaseNullView> createPresenter() {
        return new BaseNullPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        hasHideNavigationIcon(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setToolbarVisibility(false);
        initUser();
        initMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once at creation picks up a staff login made on another
        // screen when the user comes back.
        initUserData();
    }

    private void initUser() {
        mBtnSetting = findViewById(R.id.mBtnSetting);
        mHomeHeaderAvatar = findViewById(R.id.mHomeHeaderAvatar);
        mHomeHeaderName = findViewById(R.id.mHomeHeaderName);
        mHomePhone = findViewById(R.id.mHomePhone);
        mBtnSetting.setOnClickListener(this);
    }

    private void initMenu() {
        mHomeFuncRecyclerView = findViewById(R.id.mHomeFuncRecyclerView);
        // Three columns with the three items from initData make a single row.
        mHomeFuncRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new HomeAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mHomeFuncRecyclerView.setAdapter(mAdapter);
        mHomeFuncRecyclerView.addItemDecoration(new GridDividerItemDecoration(2, getResources().getColor(R.color.default_line_color)));
        initData();
    }

    private void initData() {
        // Entry order sets the index that onItemClick switches on, so reordering or inserting
        // items changes which screen each tap opens.
        List<FuncItem> list = new ArrayList<>();
        list.add(new FuncItem(getResources().getString(R.string.home_menu_question), R.mipmap.menu_question));
        list.add(new FuncItem(getResources().getString(R.string.home_menu_ordergoods), R.mipmap.menu_order_goods));
        list.add(new FuncItem(getResources().getString(R.string.home_menu_qc), R.mipmap.menu_qc));
        mAdapter.setDatas(list);
    }

    private void initUserData() {
        StaffInfo staffInfo = AuthManager.getInstance().getStaffInfo();
        // When the staff info cannot be read, the header keeps whatever text it already had.
        if (staffInfo == null) {
            return;
        }
        mHomeHeaderName.setText(TextUtils.isEmpty(staffInfo.staff_name) ? "" : staffInfo.staff_name);
        mHomePhone.setText(UIUtils.formatSecurityPhoneNum(staffInfo.mobile));
    }

    @Override
    public void onBackPressed() {
        quitApp();
    }

    // 两秒内连按两次返回键才退出
    private void quitApp() {
        long currTime = System.currentTimeMillis();
        // Example: a press at 10000 ms after the initial -1 is more than 2000 ms later, so it
        // stores 10000 and shows the hint. A press at 11500 ms is 1500 ms later and exits. A press
        // at 12500 ms would be 2500 ms later and show the hint again.
        if (currTime - mLastBackPressed > 2 * 1000L) {
            mLastBackPressed = currTime;
            ToastUtil.Companion.getInstance().showToast(R.string.double_back_exit_hint);
        } else {
            Fresco.getImagePipeline().clearMemoryCaches();
            AssistActvitiy.exitApp(this, true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnSetting) {
            if (UIUtils.isFastDoubleClick(300)) {
                ToastUtil.Companion.getInstance().showToast(com.brilalin.review2.R.string.toast_home_menu_faseclick);
                return;
            }
            SettingActivity.newInstance(this);
        }
    }

    @Override
    public void onItemClick(int index, FuncItem model) {
        // Any index outside 0 to 2 does nothing. Index 0 is the entry labelled with
        // home_menu_question, and it opens the store list.
        switch (index) {
            case 0:
                jumpToStoreList();
                break;
            case 1:
                jumpToOrderGoods();
                break;
            case 2:
                jumpToQC();
                break;
        }
    }

    private void jumpToStoreList() {
        if (UIUtils.isFastDoubleClick(300)) {
            ToastUtil.Companion.getInstance().showToast(com.brilalin.review2.R.string.toast_home_menu_faseclick);
            return;
        }
        // The store list needs the user login with a token, so without one it opens LoginActivity
        // with TYPE_JIHE. The other two features check the staff login and use TYPE_ERP.
        if (!AuthManager.getInstance().isLoggedIn()) {
            LoginActivity.newInstance(this, LoginActivity.TYPE_JIHE, false);
            return;
        }
        StoreListActivity.Companion.newInstance(this);
    }

    private void jumpToOrderGoods() {
        if (UIUtils.isFastDoubleClick(300)) {
            ToastUtil.Companion.getInstance().showToast(com.brilalin.review2.R.string.toast_home_menu_faseclick);
            return;
        }
        if (!AuthManager.getInstance().isStaffLoggedIn()) {
            LoginActivity.newInstance(this, LoginActivity.TYPE_ERP, false);
            return;
        }
        TemplateActivity.newInstance(this);
    }

    private void jumpToQC() {
        if (UIUtils.isFastDoubleClick(300)) {
            ToastUtil.Companion.getInstance().showToast(com.brilalin.review2.R.string.toast_home_menu_faseclick);
            return;
        }
        // This is the same staff-login check as jumpToOrderGoods, so one staff login unlocks both
        // order goods and QC.
        if (!AuthManager.getInstance().isStaffLoggedIn()) {
            LoginActivity.newInstance(this, LoginActivity.TYPE_ERP, false);
            return;
        }
        QCListActivity.newInstance(this);
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_home;
    }
}
