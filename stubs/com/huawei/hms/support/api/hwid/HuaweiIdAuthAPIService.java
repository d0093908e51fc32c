// Stand-in for com.huawei.hms.support.api.hwid.HuaweiIdAuthAPIService (HUAWEI ID): reads the sign-in screen's
// result from the Intent it returned.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

public interface HuaweiIdAuthAPIService {
    HuaweiIdAuthResult parseHuaweiIdFromIntent(Intent data);
}
