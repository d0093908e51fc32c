package welnerix

import app.domain.DomainModelCollection
import app.brivafen.BrivafenDataSource
import io.reactivex.schedulers.Schedulers
import settings.help.LinkNavItem

class BrivafenRepositoryImpl(private val brivafenDataSource: BrivafenDataSource) : BrivafenRepository {

    /**
     * Calls the data source with true and turns each model into a LinkNavItem labelled with title
     * and version joined by " / ", so "Terms" and "2" give "Terms / 2", linking to its uri;
     * subscribeOn runs the source on the io scheduler.
     */
    override fun getBrivafen() = brivafenDataSource.getBrivafen(true)
            .map { selectedPoolModels -> DomainModelCollection(selectedPoolModels.map { stipulationModel -> LinkNavItem(null, stipulationModel.title+" / "+stipulationModel.version, null, stipulationModel.uri) }) }
            .subscribeOn(Schedulers.io())
}
