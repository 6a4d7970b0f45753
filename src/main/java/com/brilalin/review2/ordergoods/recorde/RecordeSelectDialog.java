/*
 * Bottom-anchored dialog fragment that lists filter choices of one type and closes once a choice
 * is made or cleared. onCreate reads the type and the choice list from the arguments and registers
 * with EventBus. onCreateDialog then builds the views from them, and onResume sizes the window.
 * Pull-to-refresh refetches stores and templates and refills the shared list in place. Any
 * RecordeSelectEvent, whether from a row tap or the clear button, dismisses the dialog, and every
 * dismissal posts a RecordeSelectDismissEvent with this dialog's type.
 */
package com.brilalin.review2.ordergoods.recorde;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.UIUtils;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.RecordeBaseModle;
import com.brilalin.review2.model.ordergoods.StoreTemplateListModle;


import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecordeSelectDialog extends AppCompatDialogFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    /**
     * Filter kind from the arguments; 1, 2 and 3 choose the title and which fetched list a refresh
     * loads.
     */
    private int type;

    /**
     * Same list object the adapter displays, so refreshes clear and refill it rather than swapping
     * it.
     */
    private ArrayList<RecordeBaseModle> mDatas;

    private View mRootView;

    private TextView clear,select_title;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView select_list;

    private RecordeSelectAdapter mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Inflated without a parent because setContentView attaches it to the dialog window.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recorde_select,null);
        dialog.setContentView(mRootView);

        // Fragment lifecycle calls onCreate before onCreateDialog, so type and mDatas are already
        // read from the arguments here.
        initView();

        return dialog;
    }

    private void initView() {
        clear = mRootView.findViewById(R.id.clear);
        select_title = mRootView.findViewById(R.id.select_title);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        select_list = mRootView.findViewById(R.id.select_list);
        String title = null;
        // For example, type 2 gives the status title; any other value leaves title null, which
        // shows as empty text.
        switch (type){
            case 1:
                title = getActivity().getString(R.string.select_order_unit);
                break;
            case 2:
                title = getActivity().getString(R.string.select_order_status);
                break;
            case 3:
                title = getActivity().getString(R.string.select_order_type);
                break;
            default:
                break;
        }
        select_title.setText(title);

        refreshLayout.setOnRefreshListener(this);
        select_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // mDatas may still be null here; the adapter then reports zero rows.
        mAdapter = new RecordeSelectAdapter(getActivity(),type,mDatas);
        select_list.setAdapter(mAdapter);

        clear.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so selection events reach this dialog for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getInt("EXTRA_RECORDE_SELECT_TYPE");
            // If the arguments lack this list, mDatas stays null until a successful refresh
            // creates one.
            mDatas = bundle.getParcelableArrayList("EXTRA_RECORDE_SELECT_LIST");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, once the dialog window exists: transparent background, pinned to
        // the bottom, full screen width.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = UIUtils.getWindowHeight(getContext());
        // Integer division keeps two thirds of the screen height: for 1920 this gives 1920 - 640 =
        // 1280, and for 1000 it gives 1000 - 333 = 667.
        lp.height = height - height/3;
        window.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes, including outside touch, back, and the dismiss
        // triggered by a choice.
        EventBus.getDefault().post(new RecordeSelectDismissEvent(type));
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the one from onRecordeSelectEvent, uses the variant that does
        // not throw after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Fragment ft = manager.findFragmentByTag(tag);
            // Adds only when no fragment under this tag is currently added, so repeated calls do
            // not stack dialogs. This instance is first removed in case it is still attached, and
            // any exception is printed and swallowed, so show can end without showing anything.
            if (null == ft || !ft.isAdded()) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this,tag);
                transaction.commitAllowingStateLoss();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        //刷新数据
        requestStoreAndTemplate(type);
    }

    /**
     * Reacts to every RecordeSelectEvent regardless of its type, and closes this dialog.
     */
    @Subscribe
    public void onRecordeSelectEvent(RecordeSelectEvent event){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == clear){
            // Clearing posts a null choice for this type; that same event also closes this dialog
            // through onRecordeSelectEvent.
            EventBus.getDefault().post(new RecordeSelectEvent(type,null));
        }
    }

    /**
     * Posts an empty parameter map; every callback below stops the refresh spinner, and onFinal
     * stops it again.
     */
    private void requestStoreAndTemplate(int type){
        HashMap<String,Object> map = new HashMap<>();
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces")
                .postByMap(getActivity(),"/getStoreAndTemplate",map)
                .subscribe(new CoreHttpSubscriber<StoreTemplateListModle>() {

                    public void handleStoreAndTemplates(@org.jetbrains.annotations.Nullable StoreTemplateListModle modle, @org.jetbrains.annotations.Nullable CoreHttpBaseModle baseModle) {
                        refreshLayout.setRefreshing(false);
                        // A null result keeps the current list, and so does type 2: its status
                        // choices are built by the screen, not fetched.
                        if (modle == null || type == 2){
                            return;
                        }
                        // When the arguments gave no list, a new list and adapter are created
                        // once, so later refreshes can refill them in place.
                        if (mDatas == null){
                            mDatas = new ArrayList<>();
                            mAdapter = new RecordeSelectAdapter(getActivity(),type,mDatas);
                            select_list.setAdapter(mAdapter);
                        }
                        // Replaces rather than appends: a type 1 refresh that returns 4 stores
                        // leaves exactly those 4 rows.
                        mDatas.clear();

                        if (type == 1){
                            mDatas.addAll(modle.storeList);
                        }else if (type == 3){
                            mDatas.addAll(modle.templateList);
                        }
                        // The adapter reads mDatas directly, so one notify redraws the refilled
                        // list.
                        mAdapter.notifyDataSetChanged();
                    }

                    public void handleUnexpectedCode(@org.jetbrains.annotations.Nullable StoreTemplateListModle modle, @org.jetbrains.annotations.Nullable CoreHttpBaseModle baseModle) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(@org.jetbrains.annotations.Nullable CoreHttpThrowable throwable) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinal() {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(@org.jetbrains.annotations.Nullable StoreTemplateListModle storeTemplateListModle, @org.jetbrains.annotations.Nullable CoreHttpBaseModle coreHttpBaseModle) {
                        // Only a success response can change the list.
                        handleStoreAndTemplates(storeTemplateListModle,coreHttpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@org.jetbrains.annotations.Nullable StoreTemplateListModle storeTemplateListModle, @org.jetbrains.annotations.Nullable CoreHttpBaseModle coreHttpBaseModle) {
                        // An unexpected result code only stops the spinner, and the list stays as
                        // it was.
                        handleUnexpectedCode(storeTemplateListModle,coreHttpBaseModle);
                    }
                });
    }
}
