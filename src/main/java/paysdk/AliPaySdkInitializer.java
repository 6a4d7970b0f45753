package paysdk;

import android.content.Context;
import android.util.Log;

/**
 * The Alipay SDK needs no registration: the signed order carries the app id. Only logs the start.
 */
public class AliPaySdkInitializer {
    private static final String TAG = "AliPaySdkInitializer";

    private static volatile AliPaySdkInitializer instance = null;

    public static AliPaySdkInitializer getInstance() {
        if (instance == null) {
            synchronized (AliPaySdkInitializer.class) {
                if (instance == null) {
                    instance = new AliPaySdkInitializer();
                }
            }
        }
        return instance;
    }

    private AliPaySdkInitializer() {
    }

    public void init(Context context) {
        Log.i(TAG, "初始化... 支付宝 " + context.getPackageName());
    }
}
