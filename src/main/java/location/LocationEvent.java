/*
 * Payload posted on the EventBus to report that locating has started, failed or produced a fix.
 */
package location;

import com.baidu.location.BDLocation;

/**
 * User eventbus post
 */

public class LocationEvent {
    public static final int TYPE_START = 0;
    public static final int TYPE_ERROR = TYPE_START + 1;
    public static final int TYPE_SUCCESS = TYPE_START + 2;
    public int type = TYPE_START;
    /**
     * Set only when an error also stopped the client after repeated failures.
     */
    public boolean stopped = false;

    /**
     * Filled for errors; location is set only on success events.
     */
    public String message = null;
    public BDLocation location = null;
    public LocationEvent(int type) {
        this.type = type;
    }
}
