package paysdk;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import payment.PayConstants;

/**
 * Registers the app with WeChat once, at start.
 */
public class WeChatSdkInitializer {
    private static final String TAG = "WeChatSdkInitializer";

    private static volatile WeChatSdkInitializer instance = null;

    public static WeChatSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (WeChatSdkInitializer.class) {
                if (instance == null) {
                    instance = new WeChatSdkInitializer();
                }
            }
        }
        return instance;
    }

    private WeChatSdkInitializer() {
    }

    public void init(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), PayConstants.APP_ID, true);
        // Without WeChat on the device, or without an app id, registration is refused.
        if (!api.registerApp(PayConstants.APP_ID)) {
            Log.w(TAG, "微信注册失败");
        }
    }
}
