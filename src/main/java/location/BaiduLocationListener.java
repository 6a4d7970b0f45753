/*
 * Receives each location result from the Baidu location client, sorts it into a success or a
 * failure with a message, and forwards it to the LocationCallback given at construction. Failure
 * types from the SDK are checked first, then offline results without any address text, then the
 * sentinel coordinates, then any remaining type outside the accepted set. Whatever leaves the
 * message empty counts as success.
 */
package location;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class BaiduLocationListener extends BDAbstractLocationListener {

    /**
     * Sentinel coordinate pair; isEmptyCoordinate treats a result as empty only when both latitude
     * and longitude equal it exactly.
     */
    private static final double INVALID_LONGITUDE = Double.MIN_VALUE;
    private static final double INVALID_LATITUDE = Double.MIN_VALUE;
    private LocationCallback callback = null;
    /**
     * Reset at the start of every callback, so its value only ever reflects the latest result.
     */
    private String message = null;

    public BaiduLocationListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        message = null;
        // A null result still reaches onLocationError, so the callback must accept a null
        // location.
        if (null == bdLocation) {
            message = "百度定位失败! 无法获取定位信息";
        } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
            message = "百度地图服务端网络定位失败";
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            message = "网络不通导致定位失败，请检查网络是否通畅";
        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            message = "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机";
        } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            // An offline fix that has a location description or an address string leaves message
            // null and is passed on as a success.
            if (TextUtils.isEmpty(bdLocation.getLocationDescribe())
                    && TextUtils.isEmpty(bdLocation.getAddrStr())) {
                message = "由于手机网络不通，会请求定位SDK内部的离线定位策略，成功了但离线下无地址信息，请检查网络是否通畅";
            }
        } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocationFail) {
            message = "由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，请检查网络是否通畅";
        } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocationNetworkFail) {
            // As with the offline case above, this network-fail type is reported as a success when
            // any address text is present.
            if (TextUtils.isEmpty(bdLocation.getLocationDescribe())
                    && TextUtils.isEmpty(bdLocation.getAddrStr())) {
                message = "网络连接失败时，基站离线定位时，无地址信息，请检查网络是否通畅";
            }
        } else if (isEmptyCoordinate(bdLocation)) {
            message = "Latitude " + bdLocation.getLatitude() + " Longitude " + bdLocation.getLongitude();
        } else if (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                && bdLocation.getLocType() != BDLocation.TypeCacheLocation
                && bdLocation.getLocType() != BDLocation.TypeOffLineLocation) {
            message = "未知错误";
        }
        // An empty message means success; the callback may be null, in which case the result is
        // dropped.
        if(!TextUtils.isEmpty(message)){
            if(callback!=null){
                callback.onLocationError(bdLocation,message);
            }
        }else{
            if(callback!=null){
                callback.onLocation(bdLocation);
            }
        }
    }

    /**
     * 位置异常信息回调
     */
    @Override
    public void onLocDiagnosticMessage(int locType, int diagnosticTyp, String diagnosticMessage) {
        super.onLocDiagnosticMessage(locType, diagnosticTyp, diagnosticMessage);
        // Only logs the diagnostic after the base class handles it; it does not affect success or
        // error routing.
        Log.i("Location", "locType  " + locType + "  diagnosticType  " + diagnosticTyp + "  diagnosticMessage  " + diagnosticMessage);
    }

    private boolean isEmptyCoordinate(BDLocation location) {
        return INVALID_LATITUDE == location.getLatitude() && INVALID_LONGITUDE == location.getLongitude();
    }


}
