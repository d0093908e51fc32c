// Stand-in for com.huawei.hmf.tasks.Task (HMS Core tasks API, not served by any registry here): the result of an
// HMS call. Tasks here are complete when handed out, so a listener runs as soon as it is added.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
