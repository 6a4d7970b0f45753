// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (renderer SDK, not served): a map
// that draws nothing and keeps what it is told (my-location layer, indoor flag, location data and
// map status); animations apply at once.
package com.baidu.mapapi.map;

public class BaiduMap {

    private boolean myLocationEnabled = false;
    private boolean indoorEnabled = false;
    private MyLocationData locationData;
    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /** Kept only while the my-location layer is enabled, as the map shows it only then. */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            this.locationData = data;
        }
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null) {
            mapStatus = update.apply(mapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
