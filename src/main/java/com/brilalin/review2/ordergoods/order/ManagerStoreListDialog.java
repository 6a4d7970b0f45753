/*
 * Presents the store list held by AuthManager in a dialog fragment pinned to the bottom of the
 * screen. onCreate registers with EventBus and fetches that list, then onCreateDialog inflates the
 * layout and attaches the adapter, so the list must be fetched first. onResume sizes the window to
 * full width and two thirds of the display height. A StoreSelectedEvent on the bus closes it, and
 * each dismissal posts StoreDialogDismissedEvent so subscribers learn it is gone.
 */
package com.brilalin.review2.ordergoods.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilalin.review.appframe.utils.UIUtils;
import com.brilalin.review2.R;
import com.brilalin.review2.auth.AuthManager;
import com.brilalin.review2.auth.StaffInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManagerStoreListDialog extends AppCompatDialogFragment {
    private Dialog mDialog;
    private View mRootView;

    private List<StaffInfo.StoreInfo> manageStoreList;

    private RecyclerView store_list;
    private ManagerStoreListAdapter mAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelable and cancel-on-outside-touch let the user close it with back or by tapping
        // outside the window.
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // Inflated with a null parent because no parent view exists yet; size and position are set
        // later in onResume.
        mRootView= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_manager_store_list,null);
        mDialog.setContentView(mRootView);
        initView();
        return mDialog;
    }

    private void initView() {
        store_list=mRootView.findViewById(R.id.store_list);
        store_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter=new ManagerStoreListAdapter(getActivity(),manageStoreList);
        store_list.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment receives events for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        // Read before onCreateDialog runs, since initView passes this list to the adapter.
        manageStoreList= AuthManager.getInstance().getManageStoreList();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Window attributes are applied in onResume, after onCreateDialog has created the dialog
        // and its window.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.horizontalMargin = 0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int displayHeight = UIUtils.getWindowHeight(getContext());
        // Height is the display height minus a third of it: a 1920 px display gives 1920 - 640 =
        // 1280 px.
        params.height = displayHeight - displayHeight / 3;
        win.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Routes every dismiss through dismissAllowingStateLoss, so closing after the activity has
     * saved its state does not throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new StoreDialogDismissedEvent());
    }

    /**
     * Adds the fragment only when no fragment with this tag is currently added; it first removes
     * this instance in its own transaction, then adds it under the tag, both with
     * commitAllowingStateLoss. Any exception is printed and swallowed, so a failed show stays
     * silent.
     */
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

    @Subscribe
    public void onSelectStoreEvent(StoreSelectedEvent event){
        dismiss();
    }
}
