package healthscore.domain

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * The health-score section of the home page.
 */
interface HealthscoreDataSource {

    /**
     * The section's models (the user's score with avatar, and the score components), emitted
     * again on every change.
     */
    fun observeHealthscore(): Observable<DomainModelCollection>

    /**
     * Stops the work the section started.
     */
    fun cancel()

    /**
     * The section stream; the same as [observeHealthscore].
     */
    fun loadSection(): Observable<DomainModelCollection> = observeHealthscore()
}
