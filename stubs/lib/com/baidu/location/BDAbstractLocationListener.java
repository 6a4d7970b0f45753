// Stand-in for the Baidu location SDK's com.baidu.location.BDAbstractLocationListener (device
// SDK, not served): receives the results of a LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** Extra explanation of a failed result; nothing by default. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
