/*
 * Runs, when subscribed, one step that looks up the account through AccountHelper and flushes its
 * token revocation list.
 */
package app.sync

import agreement.AccountHelper
import android.accounts.AccountManager
import android.content.Context
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.auth.AuthTokenManager

class AccountRemovalTask(private val context: Context) : SyncTask {

    private fun removeAccount(task: AccountRemovalTask) {
        // With no account found, the safe call skips the flush and the task still completes
        // normally.
        AccountHelper.findAccount(AccountManager.get(task.context))?.also { account ->
            AuthTokenManager.flushRevocationList(account)
        }
    }

    override fun execute(): Observable<Unit> {
        return Observable.fromCallable { removeAccount(this) }
    }
}
