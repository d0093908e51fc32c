package app.async;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/**
 * Schedulers for the Android main thread.
 */
public abstract class AndroidSchedulers {

    /**
     * The Handler is created when call() first reads MainThreadHolder.INSTANCE. JVM class
     * initialisation ensures that happens once.
     */
    private static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(
            new Callable<Scheduler>() {
                @Override public Scheduler call() {
                    return MainThreadHolder.INSTANCE;
                }
            });

    /** A scheduler which executes actions on the Android main thread. */
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    // Main-thread scheduler, created when the holder class is first used.
    private abstract static class MainThreadHolder {
        /**
         * async is false, so messages from this scheduler are not marked asynchronous and stay
         * subject to synchronization barriers.
         */
        static final Scheduler INSTANCE = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

}
