// Stand-in for com.huawei.hmf.tasks.OnSuccessListener (HMS Core tasks API): called with the result of a task that
// succeeded.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
