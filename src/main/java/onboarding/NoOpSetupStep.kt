/*
 * A SetupStep that does nothing and reports completion at once.
 */
package onboarding

import androidx.fragment.app.FragmentActivity
import io.reactivex.Completable

internal class NoOpSetupStep : SetupStep {

    override fun execute(activity: FragmentActivity): Completable {
        return Completable.complete()
    }

}
