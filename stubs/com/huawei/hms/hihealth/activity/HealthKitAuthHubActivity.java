// Stand-in for com.huawei.hms.hihealth.activity.HealthKitAuthHubActivity, HMS Health Kit's own authorization
// activity. HMS asks its service for the URL of the authorization page and opens it in HealthKitWebViewActivity;
// no HMS service runs here, so the request fails and the activity closes with a failure result.
package com.huawei.hms.hihealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.health.aabr;
import com.huawei.hms.hihealth.HiHealthStatusCodes;

public class HealthKitAuthHubActivity extends Activity {
    private static final String TAG = "HealthKitAuthHub";
    private static final int REQUEST_AUTH_PAGE = 1001;
    /** Same value as HealthKitWebViewActivity's failure result. */
    private static final int RESULT_CODE_FAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aabr.aaba(TAG, "request auth url");
        Tasks.<Object>fromException(new ApiException(HiHealthStatusCodes.HMS_NOT_AVAILABLE))
                .addOnSuccessListener(new AuthUrlSuccessListener(this))
                .addOnFailureListener(new AuthUrlFailureListener(this));
    }

    /**
     * Called by the auth-URL listeners: an empty URL closes with a failure; otherwise the page is opened, with the
     * access token this activity was started with, and its result is handed back.
     */
    static void access$21000(HealthKitAuthHubActivity hub, String authUrl) {
        if (TextUtils.isEmpty(authUrl)) {
            hub.setResult(RESULT_CODE_FAIL);
            hub.finish();
            return;
        }
        Intent page = new Intent(hub, HealthKitWebViewActivity.class);
        page.putExtra("authUrl", authUrl);
        page.putExtra("at", hub.getIntent().getStringExtra("at"));
        hub.startActivityForResult(page, REQUEST_AUTH_PAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUTH_PAGE) {
            setResult(resultCode);
            finish();
        }
    }
}
