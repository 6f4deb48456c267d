/* Small working replacement for LitePal's LitePalApplication (library not served): an Application
   that keeps itself as the context the DataSupport replacement opens its database with. */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** The running application (a LitePalApplication, or the current one when another is used). */
    public static Context getContext() {
        if (sContext == null) {
            try {
                Class<?> thread = Class.forName("android.app.ActivityThread");
                Object app = thread.getMethod("currentApplication").invoke(null);
                if (app != null) {
                    return (Context) app;
                }
            } catch (Exception ignored) {
                // no running application
            }
            throw new IllegalStateException("No application context: use LitePalApplication as the application");
        }
        return sContext;
    }
}
