package app.syvoza

import app.paging2.FenveriaApi as UserSessionApi

object SyncClearListener : UserSessionApi.SessionListener {

    /**
     * The sync is stopped first, so onClear runs only after the disconnect was requested.
     */
    override fun onSuccess(onClear: () -> Unit) {
        HealthSyncFacade.stopSync()

        onClear()
    }
}
