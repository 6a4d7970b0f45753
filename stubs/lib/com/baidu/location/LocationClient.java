// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (device SDK, not
// served). It keeps its option and listeners; start(), requestLocation() and restart() each ask
// for one fix (requests pending at the same time are answered once). The fix is Android's own
// LocationManager last known location, the newer of the GPS (when the option opens GPS) and
// network providers, delivered on the main thread as TypeGpsLocation (61); without one, or
// without permission, the result is TypeCriteriaException (62) with no coordinates. Coordinates
// are passed on as the device gives them (no conversion to the option's coordinate type).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** requestLocation(): the request was taken. */
    public static final int REQUEST_OK = 0;
    /** requestLocation(): the client is not started. */
    public static final int REQUEST_NOT_STARTED = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started = false;

    private final Runnable deliverTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        scheduleFix();
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliverTask);
    }

    public void restart() {
        started = true;
        scheduleFix();
    }

    public int requestLocation() {
        if (!started) {
            return REQUEST_NOT_STARTED;
        }
        scheduleFix();
        return REQUEST_OK;
    }

    private void scheduleFix() {
        mainHandler.removeCallbacks(deliverTask);
        mainHandler.post(deliverTask);
    }

    private BDLocation readLocation() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                Location gps = option.isOpenGps() ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (gps == null) {
                    fix = network;
                } else if (network == null) {
                    fix = gps;
                } else {
                    fix = gps.getTime() >= network.getTime() ? gps : network;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        BDLocation location = new BDLocation();
        if (fix == null) {
            location.setLocType(BDLocation.TypeCriteriaException);
            return location;
        }
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.hasAccuracy() ? fix.getAccuracy() : 0f);
        return location;
    }
}
