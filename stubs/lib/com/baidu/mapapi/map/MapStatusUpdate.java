// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (renderer SDK, not
// served): a change of map status, applied by BaiduMap.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    /** The status this update moves the map to. */
    public MapStatus apply(MapStatus current) {
        return status != null ? status : current;
    }
}
