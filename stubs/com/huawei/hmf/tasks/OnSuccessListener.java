// Stand-in for Huawei HMS Tasks (com.huawei.hmf.tasks.OnSuccessListener), which no public
// registry serves. Only the members the app calls.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
