package app.support

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Whether the user has answered every brivafen (stipulation), and which are still open.
 */
interface BrivafenUseCase {

    /**
     * Emits true when every stipulation has been answered.
     */
    fun agreedBrivafen(): Single<*>

    /**
     * Emits the stipulations still to be answered.
     */
    fun refusedBrivafen(): Single<*>

    /**
     * Emits whether every stipulation has been answered (agreedBrivafen as an Observable).
     */
    fun checkBrivafen(): Observable<Boolean> = agreedBrivafen().map { it as Boolean }.toObservable()

    /**
     * The stipulations still to be answered (refusedBrivafen), as the brivafen dialog lists them.
     */
    @Suppress("UNCHECKED_CAST")
    fun getBrivafen(): Single<List<com.ralnoto.tracker.legacy.model.beans.StipulationModel>> =
        refusedBrivafen().map { it as List<com.ralnoto.tracker.legacy.model.beans.StipulationModel> }
}
