/*
 * Runs RxJava work by posting it to an Android Handler, so each task executes on the thread that
 * owns the handler's Looper. Both scheduleDirect and HandlerWorker.schedule pass the task through
 * the RxJavaPlugins.onSchedule hook and wrap it in a ScheduledRunnable. They post it as a Message
 * with the requested delay and return that wrapper as the Disposable that cancels it. Worker
 * messages carry the worker itself as a token, so the worker's dispose() can drop all of its
 * pending messages at once. When async is true, every posted message is marked asynchronous.
 */
package app.async;

import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;

import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/** Scheduler backed by a Handler for scheduling work. */
final class HandlerScheduler extends Scheduler {
    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    /**
     * Each call makes a new worker over the same handler, so disposing one worker leaves other
     * workers' messages and direct tasks queued.
     */
    @Override public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    /**
     * Direct tasks leave message.obj unset, so no worker's batch removal touches them and only the
     * returned ScheduledRunnable can cancel one.
     */
    @Override
    public io.reactivex.disposables.Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // If an RxJavaPlugins schedule hook is installed, it may wrap or replace the task here, so
        // the posted wrapper runs the hooked version.
        run = io.reactivex.plugins.RxJavaPlugins.onSchedule(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        Message message = Message.obtain(handler, scheduled);
        if (async) {
            message.setAsynchronous(true);
        }
        // TimeUnit.toMillis truncates: a delay of 1500 microseconds becomes 1 ms, and anything
        // under 1 ms posts with no delay at all.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;
        private final boolean async;

        /**
         * volatile so that a dispose() called on one thread is seen by schedule() running on
         * another.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                // A disposed worker posts nothing and hands back Disposables.disposed() instead of a task handle.
                return Disposables.disposed();
            }

            run = io.reactivex.plugins.RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            if (async) {
                message.setAsynchronous(true);
            }
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        @Override public void dispose() {
            // The flag is set before the removal. A concurrent schedule() that posts after this
            // removal therefore still sees disposed in its re-check and removes its own runnable.
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class ScheduledRunnable implements Runnable, io.reactivex.disposables.Disposable {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed; // Tracked solely for isDisposed().

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override public void dispose() {
            // Only a post still waiting in the queue is removed; once run() has started, dispose()
            // does not stop it and only sets the flag.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @Override public void run() {
            // Any Throwable from the task, Errors included, is caught and handed to RxJavaPlugins.onError
            // rather than thrown directly from run.
            try {
                runnable.run();
            } catch (Throwable t) {
                io.reactivex.plugins.RxJavaPlugins.onError(t);
            }
        }
    }
}
