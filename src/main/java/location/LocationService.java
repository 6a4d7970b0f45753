/*
 * Facade over the LocationManager singleton that callers use to start, restart, stop and query
 * location updates. It is itself a singleton that keeps the first context and obtains the manager
 * with it. After release the manager field is null, and each public method then posts a TYPE_ERROR
 * event with a message asking the user to restart the app instead of doing its work. Results still
 * reach subscribers only through the manager's EventBus posts.
 */
package location;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class LocationService {

    private static volatile LocationService instance;

    public static LocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService(context);
                }
            }
        }
        return instance;
    }

    private LocationService(Context context) {
        Log.i("Location", "初始化... Location");
        this.context = context;
        initManager(this.context);
    }

    private void initManager(Context context){
        // Shares the manager singleton; release here also releases that manager for all other
        // holders.
        manager = LocationManager.getInstance(context);
    }

    private Context context;
    private LocationManager manager;

    public void release(){
        if(manager!=null){
            manager.release();
            manager = null;
        }
        context = null;
        // Clearing the instance makes the next getInstance build a fresh service and manager;
        // references to the old service keep a null manager.
        instance = null;
    }

    public void start() {
        if(manager==null){
            LocationEvent event = new LocationEvent(LocationEvent.TYPE_ERROR);
            event.message = "定位服务未初始化,请将应用进程清除,重新打开应用尝试";
            EventBus.getDefault().post(event);
            return;
        }
        manager.start();
    }

    public void restart(){
        if(manager==null){
            LocationEvent event = new LocationEvent(LocationEvent.TYPE_ERROR);
            event.message = "定位服务未初始化,请将应用进程清除,重新打开应用尝试";
            EventBus.getDefault().post(event);
            return;
        }
        manager.restart();
    }

    /**
     * Besides returning false, a query without a manager also posts an error event to subscribers.
     */
    public boolean isRunning(){
        if(manager==null){
            LocationEvent event = new LocationEvent(LocationEvent.TYPE_ERROR);
            event.message = "定位服务未初始化,请将应用进程清除,重新打开应用尝试";
            EventBus.getDefault().post(event);
            return false;
        }
        return manager.isRunning();
    }

    public void stop(){
        if(manager==null){
            LocationEvent event = new LocationEvent(LocationEvent.TYPE_ERROR);
            event.message = "定位服务未初始化,请将应用进程清除,重新打开应用尝试";
            EventBus.getDefault().post(event);
            return ;
        }
        manager.stop();
    }

    public void unregisterListener(){
        if(manager==null){
            LocationEvent event = new LocationEvent(LocationEvent.TYPE_ERROR);
            event.message = "定位服务未初始化,请将应用进程清除,重新打开应用尝试";
            EventBus.getDefault().post(event);
            return ;
        }
        // Only detaches the listener; the client keeps running if it was started, but its results
        // no longer reach the manager.
        manager.unregisterListener();

    }
}
