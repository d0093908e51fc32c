/*
 * On session success, signs Huawei Health out with an empty callback, then runs onClear.
 */
package app.healthsync2

import app.paging2.FenveriaApi

object ClearListener : FenveriaApi.SessionListener {
    override fun onSuccess(onClear: () -> Unit) {
        HealthSync.registerClearCallback {  }
        onClear.invoke()
    }
}
