/* Stand-in for the Baidu location SDK (outside service, not served): the listener that receives a fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
