/*
 * Shows a material list in a dialog fragment pinned to the bottom of the screen, with
 * pull-to-refresh reloading the list from the server. The initial list arrives in the fragment
 * arguments under EXTRA_MATERIAL_LIST, read in onCreate before onCreateDialog builds the views and
 * hands it to MaterialListAdapter. A refresh posts to getMaterialList and replaces the adapter
 * contents on success, and each callback stops the spinner. EventBus ties it to the rest of the
 * screen: a MaterialSelectedEvent closes it and each dismissal posts MaterialDialogDismissedEvent.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.utils.UIUtils;
import com.brilalin.review2.R;
import com.brilalin.review2.model.ordergoods.MaterialItemModle;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialListDialog extends AppCompatDialogFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Dialog mDialog;
    private View mRootView;

    private ArrayList<MaterialItemModle> mMaterialList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView material_list;
    private MaterialListAdapter mAdapter;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // Null parent because no parent view exists yet; size and position come from onResume.
        mRootView= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material_list,null);
        mDialog.setContentView(mRootView);
        initView();
        return mDialog;
    }

    private void initView() {
        refreshLayout=mRootView.findViewById(R.id.refreshLayout);
        material_list=mRootView.findViewById(R.id.material_list);
        // The fragment itself is the refresh listener, so a pull gesture calls onRefresh and
        // starts a request.
        refreshLayout.setOnRefreshListener(this);
        material_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // mMaterialList is still null when no arguments were given; the adapter treats null as
        // empty and its setDatas creates a list later.
        mAdapter=new MaterialListAdapter(getActivity(),mMaterialList);
        material_list.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; EventBus needs the @Subscribe method below to accept
        // this registration.
        EventBus.getDefault().register(this);
        Bundle args=getArguments();
        if(args!=null){
            // getParcelableArrayList returns null when the key is absent, which leaves the list
            // empty until a refresh succeeds.
            mMaterialList=args.getParcelableArrayList("EXTRA_MATERIAL_LIST");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styled in onResume because the window exists only after onCreateDialog; the transparent
        // drawable replaces the default window background.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.horizontalMargin = 0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int displayHeight = UIUtils.getWindowHeight(getContext());
        // Two thirds of the display height, for example 2400 - 800 = 1600 px.
        params.height = displayHeight - displayHeight / 3;
        win.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close path, whether back, outside touch or an event-driven dismiss, so
        // subscribers hear about each close.
        EventBus.getDefault().post(new MaterialDialogDismissedEvent());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Fragment fragmentByTag = manager.findFragmentByTag(tag);
            if (fragmentByTag == null || fragmentByTag.isAdded() == false) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        requestMaterialList();
    }

    private void requestMaterialList(){
        // Empty body map: the request sends no parameters.
        HashMap<String, Object> map = new HashMap<>();
        CoreHttpExtendManager.creat("http://api.example/Index/interfaces").postByMap(getActivity(),"/getMaterialList",map)
                .subscribe(new CoreHttpSubscriber<ArrayList<MaterialItemModle>>() {
                    @Override
                    public void onSuccess(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        handleSuccess(data, httpBaseModle);
                    }

                    @Override
                    public void onUnExpectCode(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        handleUnexpectedCode(data, httpBaseModle);

                    }

                    // Only the success path touches the adapter; a null or empty result is passed
                    // on but ignored by MaterialListAdapter.setDatas, so the previous rows stay.
                    public void handleSuccess(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        refreshLayout.setRefreshing(false);
                        setDatas(data);
                    }

                    // Unexpected response codes only stop the spinner; any data in that response
                    // is dropped.
                    public void handleUnexpectedCode(@Nullable ArrayList<MaterialItemModle> data, @Nullable CoreHttpBaseModle httpBaseModle) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(@Nullable CoreHttpThrowable throwable) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFinal() {
                        refreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Uses the adapter created in initView, so it must not run before onCreateDialog.
     */
    private void setDatas(ArrayList<MaterialItemModle> data) {
        mAdapter.setDatas(data);
    }

    /**
     * Any MaterialSelectedEvent on the default bus closes this dialog, whoever posted it.
     */
    @Subscribe
    public void onSelectMaterialEvent(MaterialSelectedEvent event){
        dismiss();
    }

}
