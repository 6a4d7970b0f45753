/*
 * Shared payment codes that PayManager.pay matches to choose Alipay or WeChat handling.
 */
package payment;

public class PayConstants {
    public static final String APP_ID = "";
    public static final String APP_SECRET = "";

    public static final int PAY_TYPE_ALIPAY = 0x3012;
    public static final int PAY_TYPE_WECHAT = 0x3014;

}
