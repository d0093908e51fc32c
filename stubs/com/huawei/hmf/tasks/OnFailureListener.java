// Stand-in for com.huawei.hmf.tasks.OnFailureListener (HMS Core tasks API): called with the exception of a task
// that failed.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
