/* Stand-in for the LocationService helper of Baidu's location sample (not served): wraps the
   LocationClient stand-in with the calls the app makes. */
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {

    private final Object lock = new Object();
    private final LocationClient client;
    private LocationClientOption defaultOption;
    private LocationClientOption option;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /** Takes effect at once; a running request is restarted with the new option. */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            boolean running = client.isStarted();
            if (running) {
                client.stop();
            }
            client.setLocOption(option);
            if (running) {
                client.start();
            }
        }
        return true;
    }

    /** The usual request: city-level address wanted. */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setIsNeedAddress(true);
        }
        return defaultOption;
    }

    /** The app's own request option; like the default one, it asks for the address. */
    public LocationClientOption getOption() {
        if (option == null) {
            option = new LocationClientOption();
            option.setIsNeedAddress(true);
        }
        return option;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
