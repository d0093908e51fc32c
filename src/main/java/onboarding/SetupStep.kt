package onboarding

import androidx.fragment.app.FragmentActivity
import io.reactivex.Completable

/**
 * A step run after sign-in before the main screen, such as syncing teams; sign-in goes on once it
 * completes.
 */
interface SetupStep {
    fun execute(activity: FragmentActivity): Completable

    fun run(activity: FragmentActivity): Completable = execute(activity)
}
