/*
 * Receiver contract for classified location results, either a usable fix or an error message.
 */
package location;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    void onLocation(BDLocation location);
    void onLocationError(BDLocation location,String error);
}
