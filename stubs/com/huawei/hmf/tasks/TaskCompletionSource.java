// Stand-in for Huawei HMS Tasks (com.huawei.hmf.tasks.TaskCompletionSource), which no public
// registry serves. Only the members the app calls; the task is the app's own app.tasks.TaskImpl.
package com.huawei.hmf.tasks;

import app.tasks.TaskImpl;

/** Completes a task from outside: the first setResult or setException wins. */
public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    @SuppressWarnings("unchecked")
    public Task<TResult> getTask() {
        return task;
    }
}
