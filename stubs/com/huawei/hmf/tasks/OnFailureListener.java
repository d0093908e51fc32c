// Stand-in for Huawei HMS Tasks (com.huawei.hmf.tasks.OnFailureListener), which no public
// registry serves. Only the members the app calls.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
