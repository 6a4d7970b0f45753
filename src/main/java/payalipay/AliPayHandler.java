package payalipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import paycore.PayCallback;
import paycore.PayHandler;
import payment.PayManager;
import payorder.PayOrder;

/**
 * Pays the signed order string with Alipay's PayTask off the main thread, then reports the result
 * on the main thread through PayManager.onPayResult.
 */
public class AliPayHandler implements PayHandler {
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";

    private PayCallback callback;

    @Override
    public void pay(final Activity activity, final PayOrder order, PayCallback callback) {
        this.callback = callback;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the cashier closes, so it must not run on the main thread.
                Map<String, String> result = new PayTask(activity).payV2(order.getOrderInfo(), true);
                final String status = result.get("resultStatus");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PayManager.getInstance().onPayResult(STATUS_SUCCESS.equals(status),
                                STATUS_CANCEL.equals(status), null);
                    }
                });
            }
        }, "alipay").start();
    }

    @Override
    public void release() {
        callback = null;
    }

    @Override
    public PayCallback getCallback() {
        return callback;
    }
}
