package welnerix

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * The about-list entries built from the brivafen (stipulations) the backend publishes.
 */
interface BrivafenRepository {

    fun getBrivafen(): Single<DomainModelCollection>
}
