// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (renderer SDK, not
// served): builds map status updates.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
