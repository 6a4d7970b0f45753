/*
 * Builds a WeChat PayReq from the order and sends it. The payment's final result is not reported
 * here; it is read later through getCallback(), which returns the callback saved at the start of
 * pay(). Each pay() creates and registers a new IWXAPI that replaces the previous one, and
 * release() detaches it and drops the callback.
 */
package paywechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import paycore.PayCallback;
import paycore.PayHandler;
import payment.PayConstants;
import payorder.PayOrder;

/**
 * Hands the prepay order to WeChat. A request WeChat refuses (not installed, not registered, bad
 * arguments) is reported to the callback at once.
 */
public class WeChatPayHandler implements PayHandler {
    private IWXAPI api;
    private PayCallback callback;

    @Override
    public void pay(Activity activity, PayOrder order, PayCallback callback) {
        // Saved before either early failure, so a refusal reported below and a later result from
        // WeChat reach the same callback.
        this.callback = callback;
        api = WXAPIFactory.createWXAPI(activity, PayConstants.APP_ID, true);
        if (!api.registerApp(PayConstants.APP_ID)) {
            callback.onFailure("微信未安装或注册失败");
            return;
        }
        PayReq req = new PayReq();
        req.appId = PayConstants.APP_ID;
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.packageValue = order.getPackageValue();
        req.sign = order.getSign();
        // A false return means the request never reached WeChat and fails here; true leaves the
        // outcome to the later result.
        if (!api.sendReq(req)) {
            callback.onFailure("微信支付请求失败");
        }
    }

    @Override
    public void release() {
        if (api != null) {
            api.detach();
            api = null;
        }
        callback = null;
    }

    @Override
    public PayCallback getCallback() {
        return callback;
    }
}
