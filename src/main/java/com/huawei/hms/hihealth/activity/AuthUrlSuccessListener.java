/*
 * Handles success of the auth-URL task: onSuccess casts the result to String, so any other type
 * throws ClassCastException, and passes it to HealthKitAuthHubActivity.access$21000 for the
 * activity given at construction.
 */
package com.huawei.hms.hihealth.activity;

import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.health.aabr;

class AuthUrlSuccessListener implements OnSuccessListener {
    final HealthKitAuthHubActivity hubActivity;

    AuthUrlSuccessListener(HealthKitAuthHubActivity hubActivity) {
        this.hubActivity = hubActivity;
    }

    @Override
    public void onSuccess(Object result) {
        String authUrl = (String) result;
        aabr.aaba("HealthKitAuthHub", "get auth url success");
        HealthKitAuthHubActivity.access$21000(this.hubActivity, authUrl);
    }
}
