// Stand-in for Huawei HMS Tasks (com.huawei.hmf.tasks.Task), which no public registry serves.
// Only the members the app calls; the app's own app.tasks.TaskImpl implements it.
package com.huawei.hmf.tasks;

/** The result of an asynchronous operation, with listeners for its outcome. */
public abstract class Task<TResult> {

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Exception getException();

    public abstract TResult getResult();

    public abstract boolean isCanceled();

    public abstract boolean isSuccessful();
}
