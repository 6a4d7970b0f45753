/*
 * Screen listing the questionnaires of one store. newInstance passes store id, name and manager as
 * extras; initView reads them and finishes with a toast when the id is missing or empty, then sets
 * up the recycler and adapter. Each onResume shows the floating button only if PendingSubmitStore
 * holds answers and asks the presenter to reload, with results arriving in setQuestionListData.
 * Search text filters the adapter, enabled items open the detail screen, and the floating button
 * opens the pending-submission list.
 */
package com.brilalin.review2.question.list;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilalin.review.appframe.base.BaseActivity;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;
import com.brilalin.review2.model.question.QuestionListItemModel;
import com.brilalin.review2.question.detail.QuestionDetailActivity;
import com.brilalin.review2.question.detail.WaitSubmitActivity;
import com.brilalin.review2.utils.PendingSubmitStore;

import java.util.List;

public class QuestionListActivity extends BaseActivity<QuestionListView, QuestionListPresenter<QuestionListView>> implements QuestionListView {

    private TextView question_list_hint;

    private RecyclerView questionListRecycler;
    private QuestionListAdapter mAdapter;

    private String mStoreId;
    private String mStoreName;
    private String mStoreManager;

    /**
     * The extra keys written here must match the ones getIntents reads.
     */
    public static void newInstance(Activity ctx, String storeId, String storeName, String storeManager) {
        Intent intent = new Intent(ctx, QuestionListActivity.class);
        intent.putExtra("EXTRA_STORE_ID", storeId);
        intent.putExtra("EXTRA_STORE_NAME", storeName);
        intent.putExtra("EXTRA_STORE_MANAGER", storeManager);

        ctx.startActivity(intent);
    }

    @Override
    public int getMainContentResId() {
        return R.layout.activity_question_list;
    }

    @Override
    protected QuestionListPresenter<QuestionListView> createPresenter() {
        return new QuestionListPresenter<>();
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.title_question_list;
    }

    @Override
    protected void initView() {
        getIntents();
        // finish() does not stop initView: nothing more to set up for a missing extra
        if (isFinishing()) return;
        question_list_hint = findViewById(R.id.question_list_hint);
        questionListRecycler = findViewById(R.id.questionListRecycler);
        questionListRecycler.setLayoutManager(new LinearLayoutManager(getCtx()));

        mAdapter = new QuestionListAdapter(this);
        questionListRecycler.setAdapter(mAdapter);

        // The store name fills the placeholder in the hint string; a missing name becomes an empty
        // string.
        question_list_hint.setText(getResources().getString(R.string.question_item_click_hint, TextUtils.isEmpty(mStoreName) ? "" : mStoreName));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        hasHideSearchIcon(true);
        hasHideFloatingAction(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the button reflects answers submitted or added while another
        // screen was in front.
        if(PendingSubmitStore.getInstance().hasPendingQuestions()){
            float_action.setVisibility(View.VISIBLE);
        }else{
            float_action.setVisibility(View.GONE);
        }
        // The list is reloaded on every resume, not only once at creation.
        mPresenter.loadQuestionList();
    }

    /**
     * Three cases (no intent, no id extra, empty id) each end in a toast and finish(); store name
     * and manager are optional and may stay null.
     */
    private void getIntents() {
        Intent intent = getIntent();
        if(intent == null) {
            ToastUtil.Companion.getInstance().showToast("门店ID未找到");
            finish();
        }else{
            if(!intent.hasExtra("EXTRA_STORE_ID")){
                ToastUtil.Companion.getInstance().showToast("门店ID未找到");
                finish();
            }else{
                mStoreId = intent.getStringExtra("EXTRA_STORE_ID");
                if(TextUtils.isEmpty(mStoreId)){
                    ToastUtil.Companion.getInstance().showToast("门店ID未找到");
                    finish();
                    return;
                }

                mStoreName = intent.getStringExtra("EXTRA_STORE_NAME");
                mStoreManager = intent.getStringExtra("EXTRA_STORE_MANAGER");
            }
        }
    }


    @Override
    public void startSearch(String searchKey) {
        super.startSearch(searchKey);
        // The search text goes to the adapter's Filter, which matches it against item names.
        mAdapter.getFilter().filter(searchKey);
    }


    @Override
    public void onClickFloatButton(View v) {
        //进入待提交列表
        WaitSubmitActivity.newInstance(getCtx());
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
    public String getStoreId() {
        return mStoreId;
    }

    @Override
    public void setQuestionListData(List<QuestionListItemModel> questions) {
        // A null or empty result hides the recycler and leaves the adapter's items untouched.
        if(questions == null || questions.size() <= 0){
            questionListRecycler.setVisibility(View.GONE);
            return;
        }else{
            questionListRecycler.setVisibility(View.VISIBLE);
        }

        mAdapter.setQuestionDatas(questions);

    }

    @Override
    public void onItemClick(QuestionListItemModel model) {
        if(model == null){
            return;
        }

        // A disabled item only shows a toast and does not open the detail screen.
        if(!model.isEnable()){
            ToastUtil.Companion.getInstance().showToast(R.string.toast_question_item_click);
            return;
        }

        jumpToQuestionDetail(model, mStoreName, mStoreManager);

    }

    private void jumpToQuestionDetail(QuestionListItemModel model, String storeName, String storeManager) {
        QuestionDetailActivity.newInstance(getCtx(), model, storeName, storeManager);
    }


    /**
     * The activity serves as its own context and lifecycle owner; the presenter passes
     * getLifecycleOwner to each request.
     */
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
