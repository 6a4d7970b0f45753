/*
 * Tests the PayManager singleton. init receives the application context, pay routes an order by
 * pay type and reports through a PayCallback, and release is called after each test. setUp builds
 * one full order, and heard records the callbacks in order, so a test can check both which results
 * came and how many. The PAY_TYPE_ALIPAY result arrives later and is polled for, while the
 * PAY_TYPE_WECHAT failure is checked right after pay. An unknown type only toasts, and a release
 * before the result means the callback is never called.
 */
package payment;

import android.app.Activity;

import com.brilalin.review2.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import paycore.PayCallback;
import payorder.PayOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Records each callback's kind in order; the message argument is ignored.
     */
    private final List<String> heard = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess(String msg) {
            heard.add("success");
        }

        @Override
        public void onCancel(String msg) {
            heard.add("cancel");
        }

        @Override
        public void onFailure(String msg) {
            heard.add("failure");
        }
    };
    private Activity activity;
    private PayManager manager;
    /**
     * One order is reused across calls; alipayEndsUnpaid changes its orderInfo between its two
     * pays.
     */
    private final PayOrder order = new PayOrder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = PayManager.getInstance();
        manager.init(activity.getApplicationContext());
        order.setOrderInfo("app_id=2021000000000000&method=alipay.trade.app.pay"
                + "&biz_content=%7B%22out_trade_no%22%3A%22A1%22%7D&sign=c2lnbg%3D%3D");
        order.setPartnerId("1900000109");
        order.setPrepayId("wx201410272009395522657a690389285100");
        order.setNonceStr("5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
        order.setTimeStamp("1412000000");
        order.setPackageValue("Sign=WXPay");
        order.setSign("C380BEC2BFD727A4B6845133519F3AD6");
    }

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void alipayEndsUnpaid() {
        // a complete order: the cashier closes unpaid (6001)
        manager.pay(activity, PayConstants.PAY_TYPE_ALIPAY, order, callback);
        AppTestSupport.waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("cancel"), heard);

        // no biz_content or sign: refused (4000)
        order.setOrderInfo("app_id=2021000000000000&method=alipay.trade.app.pay");
        manager.pay(activity, PayConstants.PAY_TYPE_ALIPAY, order, callback);
        AppTestSupport.waitFor(() -> heard.size() > 1);
        assertEquals(Arrays.asList("cancel", "failure"), heard);
    }

    @Test
    public void wechatWithoutWalletFails() {
        manager.pay(activity, PayConstants.PAY_TYPE_WECHAT, order, callback);
        // No polling here: the failure is already recorded when pay returns.
        assertEquals(Arrays.asList("failure"), heard);
    }

    @Test
    public void unknownPayTypeToastsAndLaterResultsAreIgnored() {
        manager.pay(activity, PayConstants.PAY_TYPE_ALIPAY, order, callback);
        AppTestSupport.waitFor(() -> !heard.isEmpty());

        // Pay type 0 matches none of the supported pay types.
        manager.pay(activity, 0, order, callback);
        // The toast is posted to the main looper and only shows once the looper is idled.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("未找到指定的支付方式", ShadowToast.getTextOfLatestToast());

        // no current handler now: a result goes nowhere
        manager.onPayResult(true, false, null);
        // The list still holds only the first Alipay result.
        assertEquals(1, heard.size());
    }

    @Test
    public void releaseDropsThePendingAlipayResult() throws InterruptedException {
        manager.pay(activity, PayConstants.PAY_TYPE_ALIPAY, order, callback);
        manager.release();
        // The second release checks that releasing twice does not throw.
        manager.release();
        // About one second of polling (50 × 20 ms), with the main looper idled each time, gives a
        // dropped result time to arrive if it were still delivered.
        for (int i = 0; i < 50; i++) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(heard.toString(), heard.isEmpty());
    }
}
