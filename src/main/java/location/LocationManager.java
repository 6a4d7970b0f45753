/*
 * Process-wide singleton that owns the Baidu LocationClient and sends its outcomes to subscribers
 * as LocationEvent posts. The constructor applies a default option and registers a
 * BaiduLocationListener that calls back into this object. start posts TYPE_START and requests a
 * fix. Success resets the failure count, may stop the client and posts TYPE_SUCCESS. Errors
 * schedule a delayed re-request until the count passes 10; the client then stops and TYPE_ERROR is
 * posted. start, stop, restart and retry share one lock, and release clears every field so later
 * calls return early.
 */
package location;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.HostApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.greenrobot.eventbus.EventBus;

public class LocationManager implements LocationCallback {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object;
     * release sets it back to null.
     */
    private static volatile LocationManager instance;
    private final Object lock = new Object();
    private LocationClient client;
    private LocationClientOption option;
    private BaiduLocationListener listener;
    /**
     * When true, the first successful fix stops the client, so a single start yields one location
     * instead of continuous updates.
     */
    private boolean stopOnFix = true;
    private BDLocation lastLocation;

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    private LocationManager(Context context) {
        client = new LocationClient(context);

        client.setLocOption(buildOption());
        registerListener();

    }

    /**
     * Built lazily and cached, so repeated calls return the same object until setOption or release
     * replaces it.
     */
    private LocationClientOption buildOption(){
        if(option==null){
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            // Requests a fix every 1000 ms while the client runs.
            option.setScanSpan(1*1000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(false);
            option.setIgnoreKillProcess(true);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            option.setIsNeedAltitude(false);
            option.setProdName(HostApplication.getInstance().getApplicationContext().getPackageName());
        }
        return option;
    }





    public void release(){
        // Clears pending retries before nulling the handler, so a queued retryTask cannot run
        // after release.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        retryTask = null;
        // stop and unregisterListener still need client, so they run before client is nulled.
        stop();
        unregisterListener();
        client = null;
        listener = null;
        option = null;
        instance = null;
    }

    public void setStopOnFix(boolean stopOnFix){
        this.stopOnFix = stopOnFix;
    }

    /**
     * Stops a running client but does not start it again; the caller has to call start or restart
     * afterwards.
     */
    public boolean setOption(LocationClientOption option){
        boolean isSuccess = false;
        if(option!=null){
            if(client.isStarted()){
                client.stop();
            }
            this.option = null;
            this.option = option;
            client.setLocOption(this.option);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getOption(){
        return option;
    }

    /**
     * Called from the constructor, so the listener receives this manager's success and error
     * callbacks.
     */
    private boolean registerListener(){
        if(listener==null){
            listener = new BaiduLocationListener(this);
        }
        boolean isSuccess = false;
        if(listener!=null){
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(){
        if (client == null) return;
        if(listener!=null){
            client.unRegisterLocationListener(listener);
            listener = null;
        }
    }



    public void start(){
        if (client == null) return;
        synchronized (lock) {
            // Guarding on isRunning keeps repeated start calls from posting extra TYPE_START
            // events or restarting an active client.
            if(!isRunning()){
                LocationEvent event = new LocationEvent(LocationEvent.TYPE_START);
                EventBus.getDefault().post(event);
                client.start();
                int requestCode = client.requestLocation();
                Log.i("Location", "requestCode=" + requestCode);
            }
        }
    }

    public void restart(){
        if (client == null) return;
        synchronized (lock){
            // The stored fix is cleared so that only a location from the new session is kept.
            lastLocation = null;
            if(client.isStarted()){
                client.stop();
            }
            client.restart();
            client.requestLocation();
        }
    }

    /**
     * Initialized before the constructor body runs, so it uses the Looper of whichever thread
     * first creates the manager.
     */
    private Handler handler = new Handler();
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            retryLocation();
        }
    };
    /**
     * Skips the request if the client was stopped while the retry waited, for example by stop or
     * by a success with stopOnFix.
     */
    private void retryLocation(){
        if (client == null) return;
        synchronized (lock){
            if(isRunning()){
                int requestCode = client.requestLocation();
                Log.i("Location", "requestCode=" + requestCode);
            }
        }
    }

    public boolean isRunning(){
        if(client==null)return false;
        return client.isStarted();
    }

    public void stop(){
        if (client == null) return;
        synchronized (lock){
            if(isRunning()){
                client.stop();
            }
        }
    }


    @Override
    public void onLocation(BDLocation location) {
        // Null is filtered again here even though the listener only sends success for non-null
        // results.
        if(location==null)return;
        handleLocation(location);
    }

    /**
     * Counts consecutive failures; handleLocation resets it on any success.
     */
    private int errorCount = 0;
    @Override
    public void onLocationError(BDLocation location, String error) {
        handleLocationError(error);
    }
    private void handleLocation(BDLocation location){
        Log.i("Location","百度定位成功！");
        errorCount = 0;
        lastLocation = location;
        if (stopOnFix){
            stop();
        }
        LocationEvent event = new LocationEvent(LocationEvent.TYPE_SUCCESS);
        event.location = location;
        EventBus.getDefault().post(event);
    }
    private void handleLocationError(String errorMsg){
        try {
            errorCount ++;
            Log.e("handleLocationError", "locationErrorCount===>"+errorCount+"errorMsg===>"+errorMsg);
            // Retries happen on failures 1 through 10; the eleventh consecutive failure stops the
            // client, resets the count and posts a stopped TYPE_ERROR event without a message.
            if(errorCount>10){
                ToastUtil.Companion.getInstance().showToast("无法定位:" + errorMsg+",已尝试10次定位");
                errorCount = 0;
                stop();
                LocationEvent event = new LocationEvent(LocationEvent.TYPE_ERROR);
                event.stopped = true;
                EventBus.getDefault().post(event);
            }else{
                if(isRunning()){
                    // release nulls handler and retryTask, so both are rebuilt here before
                    // scheduling.
                    if(handler==null){
                        handler = new Handler();
                    }
                    if(retryTask==null){
                        retryTask = new Runnable() {
                            @Override
                            public void run() {
                                retryLocation();
                            }
                        };
                    }
                    // Each failure while running queues one more request after 1150 ms through
                    // retryLocation.
                    handler.postDelayed(retryTask,1150);
                }
            }
        }catch (Exception e){
            Log.i("Location",e.getMessage());
        }


    }

}
