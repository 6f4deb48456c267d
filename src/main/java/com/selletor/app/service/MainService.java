package com.selletor.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's long-running background service: started once from the launch screen and kept
 * running (sticky) for the app's lifetime; ActivityManagers.AppExit stops it.
 */
public class MainService extends Service {

    /** The Intent that starts this service. */
    public static Intent getIntentStart(Context context) {
        return new Intent(context, MainService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
