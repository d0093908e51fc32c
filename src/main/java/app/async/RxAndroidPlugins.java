package app.async;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * The hook points of the main-thread scheduler. No hooks are installed, so the scheduler the
 * callable makes is the one used.
 */
public final class RxAndroidPlugins {

    private RxAndroidPlugins() {
    }

    /** Creates the main-thread scheduler from the callable; it must not return null. */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The scheduler to use whenever the main-thread scheduler is asked for. */
    public static Scheduler onMainThreadScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
