/*
 * Checks TaskImpl's completion rules and TaskRunner.runAsync. The first result or exception set is
 * the only one kept, and listeners get only their own outcome, whether they were added before or
 * after completion. Every listener runs on a direct executor, so its effect can be seen right
 * after the call that triggered it.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskImplTest {

    /**
     * Runs each listener on the calling thread, so the lists are filled before the next statement.
     */
    private static final Executor DIRECT = Runnable::run;

    @Test
    public void onlyTheFirstCompletionCountsAndListenersSeeTheirOutcomeOnly() {
        TaskImpl task = new TaskImpl();
        List<Object> successes = new ArrayList<>();
        List<Exception> failures = new ArrayList<>();
        task.addSuccessListener(DIRECT, successes::add);
        task.addFailureListener(DIRECT, failures::add);

        task.setResult("first");
        // Comes after the result, so it is ignored and the task stays successful.
        task.setException(new IllegalStateException("late"));

        assertTrue(task.isSuccessful());
        assertEquals("first", task.getResult());
        // A successful task has no exception.
        assertNull(task.getException());
        assertEquals(1, successes.size());
        assertEquals("first", successes.get(0));
        // The failure listener was never called.
        assertTrue(failures.isEmpty());
    }

    @Test
    public void aListenerAddedAfterCompletionIsCalledAtOnce() {
        TaskImpl task = new TaskImpl();
        IllegalStateException error = new IllegalStateException("boom");
        // The task fails before any listener exists.
        task.setException(error);

        List<Exception> failures = new ArrayList<>();
        // The listener gets the stored exception right away, through the direct executor.
        task.addFailureListener(DIRECT, failures::add);

        assertFalse(task.isSuccessful());
        assertEquals(1, failures.size());
        assertSame(error, failures.get(0));
    }

    @Test
    public void runAsyncCompletesWithTheCallablesValueOrException() {
        TaskRunner runner = new TaskRunner();

        // With the direct executor the callable has finished by the time runAsync returns.
        Task ok = runner.runAsync(DIRECT, () -> 42);
        assertTrue(ok.isSuccessful());
        assertEquals(42, ok.getResult());

        Exception failure = new java.io.IOException("no network");
        // A checked exception thrown by the callable becomes the task's exception.
        Task failed = runner.runAsync(DIRECT, () -> {
            throw failure;
        });
        assertFalse(failed.isSuccessful());
        // The same exception instance is kept, not a wrapper.
        assertSame(failure, failed.getException());
    }
}
