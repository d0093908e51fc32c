// Stand-in for Huawei HMS Tasks (com.huawei.hmf.tasks.ExecuteResult), which no public registry
// serves. Only the members the app calls.
package com.huawei.hmf.tasks;

/** Told once a task completes, whatever its outcome. */
public interface ExecuteResult<TResult> {
    void onComplete(Task<TResult> task);
}
