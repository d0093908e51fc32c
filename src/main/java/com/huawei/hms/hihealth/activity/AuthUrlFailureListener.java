/*
 * Handles failure of the auth-URL task: onFailure passes a message to aabr.aabb, then hands an
 * empty string, in place of a URL, to HealthKitAuthHubActivity.access$21000 for the stored
 * activity.
 */
package com.huawei.hms.hihealth.activity;

import com.huawei.hmf.tasks.OnFailureListener;

import com.huawei.hms.health.aabr;

class AuthUrlFailureListener implements OnFailureListener {
    final HealthKitAuthHubActivity hubActivity;

    AuthUrlFailureListener(HealthKitAuthHubActivity hubActivity) {
        this.hubActivity = hubActivity;
    }

    @Override
    public void onFailure(Exception e) {
        aabr.aabb("HealthKitAuthHub", "can not get auth url");
        HealthKitAuthHubActivity.access$21000(this.hubActivity, "");
    }
}
