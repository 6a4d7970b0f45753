/*
 * Tests how BaiduLocationListener sorts a BDLocation into one of two callbacks. Each case feeds in
 * a result, then checks either that onLocation ran ("ok") or that the error text given to
 * onLocationError starts with the expected prefix. The cases cover a null result, each location
 * type, coordinates left at Double.MIN_VALUE, offline types with and without an address, and the
 * unknown type 999.
 */
package location;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** How a location result is sorted. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    /**
     * Set by whichever callback runs. It is reset to null before each case, so a listener that
     * calls neither callback fails the check.
     */
    private String outcome;

    private BDLocation location(int type, double lat, double lng, String addr) {
        BDLocation location = new BDLocation();
        location.setLocType(type);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAddrStr(addr);
        return location;
    }

    @Test
    public void listenerSortsEachLocationType() {
        BaiduLocationListener listener = new BaiduLocationListener(new LocationCallback() {
            public void onLocation(BDLocation location) { outcome = "ok"; }
            public void onLocationError(BDLocation location, String error) { outcome = error; }
        });
        // Latitude and longitude of Double.MIN_VALUE mark a result without coordinates. With the
        // GPS type this gives an error that starts with "Latitude ".
        double none = Double.MIN_VALUE;
        Object[][] cases = {
                {null, "百度定位失败! 无法获取定位信息"},
                {location(BDLocation.TypeServerError, 31, 121, null), "百度地图服务端网络定位失败"},
                {location(BDLocation.TypeGpsLocation, 31, 121, null), "ok"},
                {location(BDLocation.TypeNetWorkException, 31, 121, null), "网络不通导致定位失败，请检查网络是否通畅"},
                {location(BDLocation.TypeNetWorkLocation, 31, 121, null), "ok"},
                {location(BDLocation.TypeCriteriaException, none, none, null), "无法获取有效定位依据"},
                {location(BDLocation.TypeCacheLocation, 31, 121, null), "ok"},
                {location(BDLocation.TypeOffLineLocation, 31, 121, null), "由于手机网络不通"},
                {location(BDLocation.TypeOffLineLocation, 31, 121, "上海市黄浦区"), "ok"},
                {location(BDLocation.TypeOffLineLocationFail, 31, 121, null), "由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了"},
                {location(BDLocation.TypeOffLineLocationNetworkFail, 31, 121, null), "网络连接失败时"},
                {location(BDLocation.TypeOffLineLocationNetworkFail, 31, 121, "上海市黄浦区"), "ok"},
                {location(BDLocation.TypeGpsLocation, none, none, null), "Latitude "},
                {location(999, 31, 121, null), "未知错误"},
        };
        for (Object[] c : cases) {
            outcome = null;
            listener.onReceiveLocation((BDLocation) c[0]);
            // A prefix match allows messages to carry more text after the expected start. The
            // assert message shows the actual outcome next to the expected one.
            assertTrue(outcome + " for " + c[1], outcome != null && outcome.startsWith((String) c[1]));
        }
    }
}
