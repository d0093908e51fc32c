package co;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * Hooks for the Android main-thread scheduler (the plugin point app.async.AndroidSchedulers goes
 * through). No hook is installed, so the scheduler passes through unchanged.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Builds the main-thread scheduler from its factory. A null factory or a factory that returns
     * null is an error.
     */
    public static Scheduler d(Callable<Scheduler> scheduler) {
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
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Called on every use of the main-thread scheduler; returns it as it is.
     */
    public static Scheduler e(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
