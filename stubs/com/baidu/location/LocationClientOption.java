/* Stand-in for the Baidu location SDK (outside service, not served): the options of a location
   request; only whether the address (city) is wanted matters here. */
package com.baidu.location;

public class LocationClientOption {

    private boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
