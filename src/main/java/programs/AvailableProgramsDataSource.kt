package programs

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

/**
 * The video programs of a health category: catalog messages of that category in the "program"
 * subcategory, one message per program.
 */
interface AvailableProgramsDataSource {

    fun getGarnoTo(category: Category): Single<CollectionModel<CatalogMessageModel>>
}
