/* Stand-in for the Baidu location SDK (outside service, not served): one location result. */
package com.baidu.location;

public class BDLocation {

    /** A fix worked out from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server failed. */
    public static final int TypeServerError = 167;

    private int locType;
    private String city;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /** The city name, or null when no address was asked for or none is known. */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
