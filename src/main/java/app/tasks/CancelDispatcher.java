package app.tasks;

import com.huawei.hmf.tasks.ExecuteResult;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Tells an OnCanceledListener that a task was canceled.
 */
public final class CancelDispatcher implements ExecuteResult {
    /**
     * Guards the listener call, so two cancel callbacks from this dispatcher never run the
     * listener at the same time.
     */
    private final Object lock = new Object();
    private OnCanceledListener listener;
    private Executor executor;

    CancelDispatcher(Executor executor, OnCanceledListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(final Task task) {
        // Only canceled tasks reach the listener.
        if (!task.isCanceled()) {
            return;
        }

        // The listener runs on the given executor, not on the thread that completed the task.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (CancelDispatcher.this.lock) {
                    if (CancelDispatcher.this.listener != null) {
                        CancelDispatcher.this.listener.onCanceled();
                    }
                }
            }
        });
    }
}
