/*
 * Builds a shared activity frame: a toolbar used as the action bar with a back arrow and a search
 * box, a content container the subclass layout is inflated into, an error view, a floating button
 * and a loading dialog. onCreate does its work once per instance: it reads the visibility flags,
 * builds the frame, creates and attaches the presenter, calls initView, and registers with
 * EventBus when a @Subscribe method exists. onDestroy dismisses the dialog, unregisters from
 * EventBus and detaches the presenter. A subclass must implement V, because the activity is cast
 * to V when it is attached.
 */
package com.brilalin.review.appframe.base;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilalin.review.appframe.R;
import com.brilalin.review.appframe.widget.WholeLoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Activity基类：标题栏（作为ActionBar，带返回键和搜索框）、主内容、错误页、悬浮按钮、加载框、Presenter，
 * 有@Subscribe方法时注册EventBus
 * hasHideNavigationIcon / hasHideSearchIcon / hasHideFloatingAction 需在super.onCreate之前调用，true为显示
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity
        implements BaseView, View.OnClickListener {

    protected P mPresenter;

    protected Toolbar mToolbar;

    protected FloatingActionButton float_action;

    protected EditText mSearchEdit;

    protected View mErrorView;

    protected WholeLoadingDialog mLoadingDialog;

    /**
     * These flags are read only while onCreate builds the toolbar and frame views, so the hasHide
     * setters take effect only when called before super.onCreate.
     */
    private boolean showNavigationIcon = true;
    private boolean showSearchIcon = false;
    private boolean showFloatingAction = false;
    /**
     * Set only after the frame is built, so a later onCreate call on the same instance returns at
     * once.
     */
    private boolean created = false;

    protected abstract P createPresenter();

    protected abstract void initView();

    public abstract int getMainContentResId();

    /**
     * 标题的字符串资源id，0为不设置
     */
    protected int getToolbarTitle() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A repeated call keeps the existing views, presenter and EventBus registration instead of
        // building them a second time.
        if (created) {
            // 已创建（如onNewIntent中再次调用）：只保留现有界面
            return;
        }
        super.onCreate(savedInstanceState);
        created = true;
        // The frame layout must be set before initToolbar and initFrameViews look up their views
        // by id.
        setContentView(R.layout.frame_activity_base);
        initToolbar();
        initFrameViews();

        FrameLayout content = findViewById(R.id.frame_content);
        if (getMainContentResId() != 0) {
            // Inflated with attachToRoot false and added at index 0, so it sits beneath any
            // children the content frame already holds.
            View main = LayoutInflater.from(this).inflate(getMainContentResId(), content, false);
            content.addView(main, 0);
        }

        // The presenter is attached before initView, so initView may use mPresenter. When
        // createPresenter returns null, nothing is attached.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        initView();

        // EventBus rejects registering a class that has no @Subscribe methods, so this check comes
        // first. isRegistered prevents a second registration.
        if (hasSubscribeMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.frame_toolbar);
        setSupportActionBar(mToolbar);
        if (getToolbarTitle() != 0) {
            setTitle(getToolbarTitle());
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showNavigationIcon);
            actionBar.setDisplayShowHomeEnabled(showNavigationIcon);
        }
        // Back-arrow clicks go through onBackPressed, so any subclass override of it applies.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSearchEdit = findViewById(R.id.frame_search_edit);
        mSearchEdit.setVisibility(showSearchIcon ? View.VISIBLE : View.GONE);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every text change, deletions included, with the whole current text.
                startSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because searching already happened as
                // the text changed. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(v);
                    return true;
                }
                return false;
            }
        });
    }

    private void initFrameViews() {
        float_action = findViewById(R.id.frame_float_action);
        float_action.setVisibility(showFloatingAction ? View.VISIBLE : View.GONE);
        float_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFloatButton(v);
            }
        });

        mErrorView = findViewById(R.id.frame_error_view);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorViewClick(v);
            }
        });
    }

    private boolean hasSubscribeMethod() {
        // Walks from the runtime class up to, but not including, BaseActivity. At each level it
        // checks the declared methods of any visibility.
        for (Class<?> clazz = getClass(); clazz != null && clazz != BaseActivity.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 是否显示返回键，默认显示
     */
    protected void hasHideNavigationIcon(boolean show) {
        // The value is stored as given: true shows the back arrow.
        showNavigationIcon = show;
    }

    /**
     * 是否显示搜索框，默认不显示
     */
    protected void hasHideSearchIcon(boolean show) {
        showSearchIcon = show;
    }

    /**
     * 是否显示悬浮按钮，默认不显示
     */
    protected void hasHideFloatingAction(boolean show) {
        showFloatingAction = show;
    }

    public void setToolbarVisibility(boolean visible) {
        if (mToolbar != null) {
            mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 搜索框内容改变
     */
    public void startSearch(String key) {
    }

    /**
     * 悬浮按钮点击
     */
    public void onClickFloatButton(View v) {
    }

    /**
     * 在主内容上显示错误页，点击后回调onErrorViewClick
     */
    public void showErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 错误页点击：隐藏错误页
     */
    public void onErrorViewClick(View view) {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    protected void showLoadingDialog() {
        // A finishing activity gets no dialog. Otherwise a single dialog is created on first use,
        // reused afterwards, and shown only if it is not already showing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new WholeLoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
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
    public Activity getCtx() {
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // After this the presenter's getView returns null, so presenter callbacks that arrive
        // later must check it.
        super.onDestroy();
        closeLoadingDialog();
        mLoadingDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
