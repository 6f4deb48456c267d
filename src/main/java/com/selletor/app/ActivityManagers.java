package com.selletor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selletor.app.service.MainService;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide stack of the activities that registered themselves (addActivity), so that exit,
 * logout and back handling can close them together.
 */
public class ActivityManagers {

    private static ActivityManagers instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityManagers() {
    }

    public static synchronized ActivityManagers getActivityManager() {
        if (instance == null) {
            instance = new ActivityManagers();
        }
        return instance;
    }

    /** Adds the activity on top (once; finished ones are dropped first). */
    public void addActivity(Activity activity) {
        prune();
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes the activity added last and removes it. */
    public void finishActivity() {
        prune();
        if (!activities.isEmpty()) {
            Activity top = activities.remove(activities.size() - 1);
            top.finish();
        }
    }

    /** Finishes every registered activity. */
    public void finishAllActivity() {
        List<Activity> copy = new ArrayList<Activity>(activities);
        activities.clear();
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity a = copy.get(i);
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    /**
     * Keeps one activity, the oldest registered one that is not of class cls (the main screen
     * below), and finishes all the others, the cls ones included: Back on such a screen closes it
     * and whatever was opened above it.
     */
    public void finishActivityExceptOne(Class<?> cls) {
        prune();
        Activity keep = null;
        for (Activity a : activities) {
            if (!cls.isInstance(a)) {
                keep = a;
                break;
            }
        }
        List<Activity> copy = new ArrayList<Activity>(activities);
        activities.clear();
        if (keep != null) {
            activities.add(keep);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity a = copy.get(i);
            if (a != keep) {
                a.finish();
            }
        }
    }

    /** Leaves the app: closes every registered activity and stops the background service. */
    public void AppExit(Context context) {
        finishAllActivity();
        if (context != null) {
            context.stopService(new Intent(context, MainService.class));
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    private void prune() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.isFinishing() || a.isDestroyed()) {
                activities.remove(i);
            }
        }
    }
}
