// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served). It checks the signed order string
// and, since there is no Alipay cashier or wallet here, ends every payment unpaid: never "9000".
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String[] REQUIRED = {"app_id", "method", "biz_content", "sign"};

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns resultStatus/result/memo: "4000" when the order string lacks a required parameter,
     * "6001" (the cashier closed without paying) otherwise.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> params = parse(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        for (String key : REQUIRED) {
            if (TextUtils.isEmpty(params.get(key))) {
                result.put("resultStatus", "4000");
                result.put("memo", "订单参数错误: " + key);
                return result;
            }
        }
        result.put("resultStatus", "6001");
        result.put("memo", activity == null || activity.isFinishing() ? "支付页面已关闭" : "用户中途取消");
        return result;
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo == null) {
            return params;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(pair.substring(0, eq), "");
            }
        }
        return params;
    }
}
