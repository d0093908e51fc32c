// Stand-in for HUAWEI ID's sign-in screen (part of HMS Core): the user signs in with the HUAWEI ID of the device and
// grants the scopes the app asked for (EXTRA_SCOPES); the screen closes with RESULT_OK and the account's scopes in
// its result, which HuaweiIdAuthAPIService.parseHuaweiIdFromIntent reads.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SignInHubActivity extends Activity {
    static final String EXTRA_SCOPES = "com.huawei.hms.support.hwid.scopes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        Set<Scope> granted = new LinkedHashSet<>();
        if (scopes != null) {
            for (String scope : scopes) {
                granted.add(new Scope(scope));
            }
        }
        HuaweiIdAuthManager.signIn(new AuthHuaweiId(granted));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SCOPES, scopes != null ? scopes : new ArrayList<String>()));
        finish();
    }
}
