package app.tasks;

import com.huawei.hmf.tasks.ExecuteResult;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Passes the result of a task that succeeded and was not canceled to an OnSuccessListener.
 */
public final class SuccessDispatcher implements ExecuteResult {
    /**
     * Guards the listener call, so two success callbacks from this dispatcher never run the
     * listener at the same time.
     */
    private final Object lock = new Object();
    private OnSuccessListener listener;
    private Executor executor;

    /**
     * Constructs a new SuccessDispatcher with given executor and listener.
     *
     * @param executor The executor to use.
     * @param listener The listener to use.
     */
    SuccessDispatcher(Executor executor, OnSuccessListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task task) {

        // Only tasks that succeeded and were not canceled reach the listener.
        if (!task.isSuccessful() || task.isCanceled()) {
            return;
        }

        // The listener runs on the given executor, not on the thread that completed the task.
        this.executor.execute(new Runnable() {

            @Override
            public final void run() {

                synchronized (SuccessDispatcher.this.lock) {
                    // A null listener turns the callback into a no-op.
                    if (SuccessDispatcher.this.listener != null) {
                        SuccessDispatcher.this.listener.onSuccess(task.getResult());
                    }

                }
            }
        });
    }
}
