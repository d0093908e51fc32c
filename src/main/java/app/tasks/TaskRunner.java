package app.tasks;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Runs tasks.
 */
public final class TaskRunner {


    /**
     * Runs a callable on an executor and returns a Task2 object.
     *
     * @param executor The executor to run the task.
     * @param callable The callable to be executed.
     * @return A task that can be used for callbacks when completed.
     */
    public final Task runAsync(final Executor executor, final Callable callable) {
        // The task completes on the executor thread with the value or exception from call().
        final TaskCompletionSource source = new TaskCompletionSource();
        try {
            executor.execute(new Runnable() {

                @Override
                public final void run() {

                    try {
                        source.setResult(callable.call());

                    } catch (Exception exception) {
                        source.setException(exception);
                    }
                }
            });

        } catch (Exception exception) {
            // If the executor refuses the runnable, the returned task fails at once instead of the
            // caller getting the exception.
            source.setException(exception);
        }

        return source.getTask();
    }
}
