package app.smoking

import app.domain.DomainModelCollection
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import io.reactivex.Single

/**
 * The user's smoking habit, kept in the lifestyle records of the backend.
 */
interface SettingsRepository {

    /**
     * Records whether the user smokes now.
     */
    fun saveSmokingStatus(smoking: Boolean): Single<LifestylesModel>

    /**
     * The smoking section: its header and the latest known status.
     */
    fun getSmokingHistory(): Single<DomainModelCollection>

    /**
     * The smoking section; the same load as [getSmokingHistory].
     */
    fun getSmokingHabits(): Single<DomainModelCollection> = getSmokingHistory()
}
