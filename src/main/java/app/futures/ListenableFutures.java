/*
 * Sets up RxJava schedulers once, when the class initializes, and hands them out through static
 * getters. Each nested Factory is a Callable that returns the scheduler kept in its matching
 * Holder class, and RxJavaPlugins.init* runs that Callable, so a Holder's scheduler is created
 * only when its factory is called. The single, computation and IO getters pass their scheduler
 * through the matching RxJavaPlugins on* hook, so an installed override takes its place at call
 * time.
 */
package app.futures;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;

public abstract class ListenableFutures {

    /**
     * With no init handler installed in RxJavaPlugins, each init* call runs its factory at once;
     * with a handler, the handler receives the factory and decides which scheduler is used.
     */
    static final Scheduler sessionFuture = RxJavaPlugins.initSingleScheduler(new SessionFutureFactory());
    static final Scheduler cacheFuture = RxJavaPlugins.initComputationScheduler(new CacheFutureFactory());
    static final Scheduler retryFuture = RxJavaPlugins.initIoScheduler(new RetryFutureFactory());
    /**
     * Runs work queued on the calling thread; neither this field nor its getter goes through a
     * plugin hook.
     */
    static final Scheduler mainExecutorFuture = TrampolineScheduler.instance();
    static final Scheduler schedulerFuture = RxJavaPlugins.initNewThreadScheduler(new SchedulerFutureFactory());

    public static Scheduler getCacheFuture() {
        return RxJavaPlugins.onComputationScheduler(cacheFuture);
    }

    /**
     * Not cached: every call wraps the executor in a new scheduler.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor, false);
    }

    public static Scheduler getRetryFuture() {
        return RxJavaPlugins.onIoScheduler(retryFuture);
    }

    public static Scheduler getSessionFuture() {
        return RxJavaPlugins.onSingleScheduler(sessionFuture);
    }

    public static Scheduler getMainExecutorFuture() {
        return mainExecutorFuture;
    }

    static final class SessionFutureFactory implements Callable {

        @Override
        public Scheduler call() {
            return SessionHolder.value;
        }
    }

    static final class CacheFutureFactory implements Callable {

        @Override
        public Scheduler call() {
            return CacheHolder.value;
        }
    }

    static final class RetryFutureFactory implements Callable {

        @Override
        public Scheduler call() {
            return EmptyVoidHolder.value;
        }
    }

    static final class SchedulerFutureFactory implements Callable {

        @Override
        public Scheduler call() {
            return SchedulerHolder.value;
        }
    }

    static abstract class SessionHolder {
        static final Scheduler value = new SingleScheduler();
    }

    static abstract class CacheHolder {
        static final Scheduler value = new ComputationScheduler();
    }

    static abstract class EmptyVoidHolder {
        static final Scheduler value = new IoScheduler();
    }

    static abstract class SchedulerHolder {
        static final Scheduler value = new NewThreadScheduler();
    }
}
