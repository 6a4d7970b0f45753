package paycore;

import android.app.Activity;

import payorder.PayOrder;

/**
 * One payment channel. PayManager keeps the latest handler and asks it for its callback when a
 * result comes back.
 */
public interface PayHandler {
    void pay(Activity activity, PayOrder order, PayCallback callback);

    void release();

    PayCallback getCallback();
}
