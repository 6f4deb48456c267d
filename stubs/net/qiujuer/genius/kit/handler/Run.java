/* Small working replacement for Genius-Android's kit-handler Run (library not served): runs an
   Action on a background thread, one after another in the order given. */
package net.qiujuer.genius.kit.handler;

import net.qiujuer.genius.kit.handler.runable.Action;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Run {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Run-background");
            t.setDaemon(true);
            return t;
        }
    });

    private Run() {
    }

    public static void onBackground(final Action action) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        });
    }
}
