package location;

import android.Manifest;
import android.app.Activity;

import com.brilalin.review.appframe.permission.PermissionCallback;
import com.brilalin.review.appframe.permission.PermissionUtil;

/**
 * Asks for the runtime permissions the app needs to work: location (store list), camera and
 * storage (photos, signature, update download). The activity hands
 * its onRequestPermissionsResult to PermissionUtil with the same callback.
 */
public class PermissionRequester {

    public static final int REQUEST_CODE = 0x1001;

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls back at once when everything is granted already, otherwise asks the user.
     */
    public void requestPermission(PermissionCallback callback) {
        PermissionUtil.permissionHandler(activity, PERMISSIONS, REQUEST_CODE, callback);
    }
}
