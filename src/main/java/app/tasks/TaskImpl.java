package app.tasks;

import com.huawei.hmf.tasks.ExecuteResult;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Implementation of Task2.
 */
public final class TaskImpl extends Task {
    /**
     * Guards listeners, complete, result and exception. It is also the monitor that setResult and
     * setException wake waiters on.
     */
    private final Object lock = new Object();
    private List listeners = new ArrayList();
    private boolean complete;
    private Object result;
    private Exception exception;
    /**
     * Volatile because isCanceled reads it without taking the lock.
     */
    private volatile boolean canceled;

    /**
     * Adds a complete listener if the task is not complete, otherwise notifies it at once.
     *
     * @param listener The listener to be added.
     * @return this task.
     */
    private Task addListener(ExecuteResult listener) {

        boolean complete;
        // The completion check and the enqueue happen under one lock. Otherwise a listener added
        // while notifyListeners runs could be queued after the list was drained and never be
        // called.
        synchronized (this.lock) {

            complete = this.isComplete();
            if (!complete) {
                this.listeners.add(listener);

            }

        }

        // An already complete task notifies outside the lock, on the caller's thread.
        if (complete) {
            listener.onComplete(this);

        }

        return this;
    }

    /**
     * Notifies all complete listeners and drops them afterwards.
     */
    private void notifyListeners() {

        synchronized (this.lock) {

            // Listeners are called while the lock is held, so a listener must not wait on another
            // thread that needs this task's lock.
            for (Iterator itr = this.listeners.iterator(); itr.hasNext(); ) {
                ExecuteResult listener = (ExecuteResult) itr.next();
                try {
                    listener.onComplete(this);

                } catch (RuntimeException err) {
                    // Any exception from a listener stops the loop and reaches the caller of
                    // setResult or setException. Checked ones are wrapped.
                    throw err;

                } catch (Exception err) {
                    throw new RuntimeException(err);

                }

            }

            // Once complete is true, addListener never touches the list again, so it can be
            // dropped.
            this.listeners = null;
        }

        return;
    }

    @Override
    public final Task addOnCanceledListener(OnCanceledListener listener) {
        // These overloads deliver callbacks on the main-thread executor from ExecutorProvider.
        return this.addCanceledListener(TaskExecutors.mainThread(), listener);
    }

    @Override
    public final Task addOnFailureListener(OnFailureListener listener) {
        return this.addFailureListener(TaskExecutors.mainThread(), listener);
    }

    @Override
    public final Task addOnSuccessListener(OnSuccessListener listener) {
        return this.addSuccessListener(TaskExecutors.mainThread(), listener);
    }

    @Override
    public final Exception getException() {

        synchronized (this.lock) {
            return this.exception;

        }
    }

    @Override
    public final Object getResult() {

        synchronized (this.lock) {
            // On a failed task, getResult throws with the failure as its cause instead of
            // returning a null result.
            if (this.exception != null) {
                throw new RuntimeException(this.exception);

            }

            return this.result;
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public final boolean isSuccessful() {

        synchronized (this.lock) {
            // A canceled task is never successful, even when it is complete and has no exception.
            return this.complete && !this.isCanceled() && this.exception == null;

        }
    }

    /**
     * Sets an exception to the task and indicates that the task is complete.
     *
     * @param exception The exception to be set.
     */
    public final void setException(Exception exception) {

        synchronized (this.lock) {
            // Only the first call to setResult or setException takes effect; later calls are
            // ignored.
            if (this.complete) {

            } else {
                this.complete = true;
                this.exception = exception;
                // Waiting threads are woken before the listeners run.
                this.lock.notifyAll();
                this.notifyListeners();

            }

        }

        return;
    }

    /**
     * Sets a result to the task and indicates that the task is complete.
     *
     * @param result The result to be set.
     */
    public final void setResult(Object result) {

        synchronized (this.lock) {
            // Only the first call to setResult or setException takes effect; later calls are
            // ignored.
            if (!this.complete) {
                this.complete = true;
                this.result = result;
                this.lock.notifyAll();
                this.notifyListeners();

            }

        }

        return;
    }

    /**
     * Adds an OnCanceledListener that is called on the given executor.
     *
     * @param executor The executor to run the listener on.
     * @param listener The listener to be added.
     * @return this task.
     */
    public final Task addCanceledListener(Executor executor, OnCanceledListener listener) {
        return this.addListener(new CancelDispatcher(executor, listener));
    }

    /**
     * Adds an OnFailureListener that is called on the given executor.
     *
     * @param executor The executor to run the listener on.
     * @param listener The listener to be added.
     * @return this task.
     */
    public final Task addFailureListener(Executor executor, OnFailureListener listener) {
        return this.addListener(new FailureDispatcher(executor, listener));
    }

    /**
     * Adds an OnSuccessListener that is called on the given executor.
     *
     * @param executor The executor to run the listener on.
     * @param listener The listener to be added.
     * @return this task.
     */
    public final Task addSuccessListener(Executor executor, OnSuccessListener listener) {
        return this.addListener(new SuccessDispatcher(executor, listener));
    }

    public final boolean isComplete() {

        synchronized (this.lock) {
            return this.complete;

        }
    }
}
