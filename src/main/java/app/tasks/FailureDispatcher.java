package app.tasks;

import com.huawei.hmf.tasks.ExecuteResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Passes the exception of a task that failed and was not canceled to an OnFailureListener.
 */
public final class FailureDispatcher implements ExecuteResult {
    /**
     * Guards the listener call, so two failure callbacks from this dispatcher never run the
     * listener at the same time.
     */
    private final Object lock = new Object();
    private OnFailureListener listener;
    private Executor executor;

    /**
     * Constructs a new FailureDispatcher with given executor and listener.
     *
     * @param executor The executor to use.
     * @param listener The listener to use.
     */
    FailureDispatcher(Executor executor, OnFailureListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task task) {

        // Successful and canceled tasks are ignored, so the listener sees only tasks that finished
        // with an error.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }

        // The listener runs on the given executor, not on the thread that completed the task.
        this.executor.execute(new Runnable() {

            @Override
            public final void run() {

                synchronized (FailureDispatcher.this.lock) {
                    // A null listener turns the callback into a no-op.
                    if (FailureDispatcher.this.listener != null) {
                        FailureDispatcher.this.listener.onFailure(task.getException());
                    }

                }
            }
        });
    }
}
