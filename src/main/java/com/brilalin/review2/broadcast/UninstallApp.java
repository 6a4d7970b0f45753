/*
 * Shows a toast when the system broadcasts that a package was added or replaced; other actions,
 * and an intent with no action, show nothing.
 */
package com.brilalin.review2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.R;

public class UninstallApp extends BroadcastReceiver {
    /**
     * Adds no behaviour and only delegates to BroadcastReceiver.
     */
    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal means a null action cannot throw.
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            ToastUtil.Companion.getInstance().showToast(R.string.app_added);
        }
        if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
            ToastUtil.Companion.getInstance().showToast(R.string.app_replaced);
        }
    }
}
