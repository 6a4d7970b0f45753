/*
 * Shows the answers saved for later submission and lets the user resubmit one. The list is loaded
 * through the presenter once the views exist. A search key is passed to the adapter's filter, and
 * a clicked item is handed to the presenter's submitAnswer. The activity serves as both the
 * context and the lifecycle owner for the presenter's requests.
 */
package com.brilalin.review2.question.detail;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionnaireAnswerModel;

import java.util.List;

/**
 * 问卷待提交列表页
 */

public class WaitSubmitActivity extends BaseActivity<WaitSubmitView, WaitSubmitPresenter<WaitSubmitView>> implements WaitSubmitView {
    private RecyclerView mWaitSubmitList;
    private WaitSubmitAdapter mAdapter;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void newInstance(Activity context) {
        Intent intent = new Intent(context, WaitSubmitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected WaitSubmitPresenter<WaitSubmitView> createPresenter() {
        return new WaitSubmitPresenter<>();
    }

    @Override
    protected void initView() {
        mWaitSubmitList = findViewById(R.id.mWaitSubmitList);
        mWaitSubmitList.setLayoutManager(new LinearLayoutManager(getCtx()));
        mAdapter = new WaitSubmitAdapter(this);
        mWaitSubmitList.setAdapter(mAdapter);
        // Loading happens after the adapter is attached, so setSubmitDatas has a list to fill.
        mPresenter.loadSubmitList();
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_wait_submit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        hasHideSearchIcon(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and the reference is dropped when the screen is destroyed.
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }

    @Override
    public void startSearch(String key) {
        super.startSearch(key);
        // Filtering runs through the adapter's Filter, whose results replace the rows that are
        // shown.
        mAdapter.getFilter().filter(key);
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_wait_submit;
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
    public void setSubmitDatas(List<QuestionnaireAnswerModel> datas) {
        mAdapter.setSubmitDatas(datas);
    }

    @Override
    public void onItemClick(QuestionnaireAnswerModel item) {
        // A click on a pending item resubmits it through the presenter.
        mPresenter.submitAnswer(item);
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
