package app.selritix

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * The program sessions the user has joined, as the home section shows them.
 */
interface SelriTixRepository {

    fun loadSessions(): Single<DomainModelCollection>
}
