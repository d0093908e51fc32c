package app.futures;

import hooks.SchedulerHooks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import scheduling.IoScheduler;

import schedulers.CacheScheduler;
import schedulers.ExecutorBackedScheduler;
import schedulers.GeneralScheduler;
import schedulers.MainExecutorScheduler;
import schedulers.RetryScheduler;
import schedulers.SessionScheduler;

/**
 * Process-wide scheduler access. The session, cache and retry getters return whatever
 * SchedulerHooks yields for the stored instance, looked up again on every call.
 */
public abstract class ListenableFutures {

    /**
     * Hooks receive a factory, not a scheduler; a scheduler is built only when a factory's call()
     * first reads its holder class.
     */
    static final IoScheduler sessionFuture = SchedulerHooks.initSession(new SessionFutureFactory());
    static final IoScheduler cacheFuture = SchedulerHooks.initCache(new CacheFutureFactory());
    static final IoScheduler retryFuture = SchedulerHooks.initRetry(new RetryFutureFactory());
    /**
     * Not routed through SchedulerHooks, so its getter returns this instance unchanged.
     */
    static final IoScheduler mainExecutorFuture = MainExecutorScheduler.getInstance();
    static final IoScheduler schedulerFuture = SchedulerHooks.initScheduler(new SchedulerFutureFactory());

    public static IoScheduler getCacheFuture() {
        return SchedulerHooks.onCache(cacheFuture);
    }

    /**
     * Builds a new scheduler on every call; nothing is cached.
     */
    public static IoScheduler fromExecutor(Executor executor) {
        return new ExecutorBackedScheduler(executor, false);
    }

    public static IoScheduler getRetryFuture() {
        return SchedulerHooks.onRetry(retryFuture);
    }

    public static IoScheduler getSessionFuture() {
        return SchedulerHooks.onSession(sessionFuture);
    }

    public static IoScheduler getMainExecutorFuture() {
        return mainExecutorFuture;
    }

    static final class SessionFutureFactory implements Callable {

        @Override
        public IoScheduler call() {
            return SessionHolder.value;
        }
    }

    static final class CacheFutureFactory implements Callable {

        @Override
        public IoScheduler call() {
            return CacheHolder.value;
        }
    }

    static final class RetryFutureFactory implements Callable {

        @Override
        public IoScheduler call() {
            return EmptyVoidHolder.value;
        }
    }

    static final class SchedulerFutureFactory implements Callable {

        @Override
        public IoScheduler call() {
            return SchedulerHolder.value;
        }
    }

    /**
     * Java initializes each holder class, and so builds its scheduler, once and thread-safely on
     * the first read of value.
     */
    static abstract class SessionHolder {
        static final IoScheduler value = new SessionScheduler();
    }

    static abstract class CacheHolder {
        static final IoScheduler value = new CacheScheduler();
    }

    static abstract class EmptyVoidHolder {
        static final IoScheduler value = new RetryScheduler();
    }

    static abstract class SchedulerHolder {
        static final IoScheduler value = new GeneralScheduler();
    }
}
