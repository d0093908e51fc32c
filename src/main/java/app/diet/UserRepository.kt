package app.diet

import app.domain.DomainModelCollection
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import io.reactivex.Single

/**
 * The user's diet, kept in the lifestyle records of the backend.
 */
interface UserRepository {

    /**
     * Records the chosen diet as the user's custom lifestyle answer.
     */
    fun saveDietOption(diet: String): Single<LifestylesModel>

    /**
     * The diet section: its title, then the user's custom diet or the plain selection row.
     */
    fun getDietOption(): Single<DomainModelCollection>
}
