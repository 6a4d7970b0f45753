// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (renderer SDK, not served): a map
// that draws nothing; it keeps the map status it is told, and animations apply at once.
package com.baidu.mapapi.map;

public class BaiduMap {

    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap() {
    }

    /** Nothing is drawn, so the my-location layer has nothing to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setIndoorEnable(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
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
