/*
 * Lazily created singleton that sends a payment order to an Alipay or WeChat handler chosen by
 * type code, and later forwards payment results to that handler's callback. init sets up both
 * SDKs, pay replaces the current handler, onPayResult reports through it, and release clears it.
 * The current handler is the state that links these calls, so onPayResult does nothing before any
 * pay or after release.
 */
package payment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import paywechat.WeChatPayHandler;
import payalipay.AliPayHandler;
import paycore.PayCallback;
import paycore.PayHandler;
import payorder.PayOrder;
import paysdk.AliPaySdkInitializer;
import paysdk.WeChatSdkInitializer;

import com.brilalin.review.appframe.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayManager {
    private static final String TAG = "PayManager";

    private static volatile PayManager instance = null;
    /**
     * Handler from the most recent pay call; it is null before any pay, after release, or after an
     * unknown type code.
     */
    private PayHandler currentHandler;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each constructing one.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    private PayManager() {
        Log.i(TAG, "初始化... " + TAG);
    }

    public void init(Context context) {
        Log.i(TAG, "初始化... 支付SDK");
        WeChatSdkInitializer.getInstance().init(context);
        AliPaySdkInitializer.getInstance().init(context);
    }

    public void release() {
        // A second release call returns here because the handler was already cleared.
        if (currentHandler == null) {
            return;
        }
        currentHandler.release();
        currentHandler = null;
    }

    public void pay(Activity activity, int payType, @NonNull PayOrder orderInfo, @NonNull PayCallback payCallback) {
        // These null checks still run despite @NonNull, because the annotation is not enforced at
        // runtime; each failure shows a toast and leaves currentHandler unchanged.
        if (orderInfo == null) {
            ToastUtil.Companion.getInstance().showToast("支付信息不能为空");
            return;
        }

        if (payCallback == null) {
            ToastUtil.Companion.getInstance().showToast("支付回调不能为空");
            return;
        }

        switch (payType) {
            case PayConstants.PAY_TYPE_ALIPAY:
                currentHandler = new AliPayHandler();
                currentHandler.pay(activity, orderInfo, payCallback);
                break;
            case PayConstants.PAY_TYPE_WECHAT:
                currentHandler = new WeChatPayHandler();
                currentHandler.pay(activity, orderInfo, payCallback);
                break;
            default:
                // Clearing the field drops any earlier handler, so a late result is not reported
                // to it.
                currentHandler = null;
                ToastUtil.Companion.getInstance().showToast("未找到指定的支付方式");
                break;
        }
    }

    public void onPayResult(boolean isOk, boolean cancel, BaseResp resp) {
        if (currentHandler == null) {
            return;
        }
        // Only an AliPayHandler receives results here, so the call has no effect for a WeChat
        // handler. Success takes priority over cancel, and cancel over failure.
        if (currentHandler instanceof AliPayHandler) {
            if (isOk) {
                currentHandler.getCallback().onSuccess("支付成功");
            } else if (cancel) {
                currentHandler.getCallback().onCancel("支付取消");
            } else {
                String errorMsg = "支付失败";
                // resp may be null; the message is resp.errStr when it is non-empty, otherwise the
                // default text.
                if (resp != null && !TextUtils.isEmpty(resp.errStr)) errorMsg = resp.errStr;
                currentHandler.getCallback().onFailure(errorMsg);
            }
        }
    }
}
