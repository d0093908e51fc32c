package app.async;

import android.os.Handler;
import android.os.Looper;

import bo.x_2;

import co.a_2;

import java.util.concurrent.Callable;

/**
 * Schedulers for the Android main thread.
 */
public abstract class AndroidSchedulers {

    /**
     * The Handler is created when call() first reads MainThreadHolder.INSTANCE. JVM class
     * initialisation ensures that happens once.
     */
    private static final x_2 MAIN_THREAD = a_2.d(
            new Callable<x_2>() {
                @Override public x_2 call() {
                    return MainThreadHolder.INSTANCE;
                }
            });

    /** A scheduler which executes actions on the Android main thread. */
    public static x_2 mainThread() {
        return a_2.e(MAIN_THREAD);
    }

    // Main-thread scheduler, created when the holder class is first used.
    private abstract static class MainThreadHolder {
        /**
         * async is false, so messages from this scheduler are not marked asynchronous and stay
         * subject to synchronization barriers.
         */
        static final x_2 INSTANCE = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

}
