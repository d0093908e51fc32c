/*
 * Downloads challenge templates page by page from CatalogRepository, stores each template with its
 * aggregates, optimizations, conditions and parameters, and then deletes stored templates the
 * server no longer lists. syncChallengeTemplates drives the paging by calling itself with the
 * query of each page's next link, and saveTemplateRows writes each page as it arrives.
 * pruneTemplatesAbsentFrom runs once, at the end of a top-level sync. Callers receive the first
 * page as the single result of the whole run.
 */
package app.sync

import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateAggregateDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateConditionDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateOptimizationDB
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateParameterDB
import com.ralnoto.tracker.legacy.network.service.CatalogRepository
import com.ralnoto.tracker.legacy.utils.CommonUtils
import com.ralnoto.tracker.legacy.utils.ViewUtils
import app.network3.ResourceLink

class ChallengeTemplateSyncTask : ServiceComponent {

    override fun getSyncObservable(): Observable<CatalogChallengeTemplateResult> = syncChallengeTemplates()

    /**
     * Called with no query for the top-level sync and with a next-link query for each later page.
     * Only the top-level call adds id collection, pruning and the reduce; recursive calls return
     * their raw page stream, so pruning happens once per run, not once per page.
     */
    private fun syncChallengeTemplates(query: Map<String, String>? = null,): Observable<CatalogChallengeTemplateResult> {
        val q = query ?: mutableMapOf()
        val pages = CatalogRepository
                .getInstance()
                .getChallengeTemplates(q)
                .concatMap {
                    saveTemplateRows(it)
                    val nextResourceLink = ResourceLink(it.links, "next")
                    val queryNext = nextResourceLink.query
                    if (queryNext != null) {
                        val query1 = nextResourceLink.parseQuery()
                        Observable.just(it).concatWith(syncChallengeTemplates(query = query1))
                    } else {
                        Observable.just(it)
                    }
                }
        if (query != null) return pages
        // Pruning runs once every page has been saved and checks the data of all pages, so a
        // stored template whose fenveriaId is absent from every page is deleted.
        return Observable.defer {
            val seenIds = mutableSetOf<String?>()
            // An error on any page ends the stream without completion, so no row is pruned after a
            // partial download; a run that yields no pages emits no result.
            pages
                    .doOnNext { page -> page.data?.forEach { seenIds.add(it.id) } }
                    .doOnComplete { pruneTemplatesAbsentFrom(seenIds) }
                    // The first page stands for the whole sync, whose workers take one result.
                    .reduce { first, _ -> first }
                    .toObservable()
        }
    }

    /**
     * Loads every stored template and deletes each one whose fenveriaId was not collected from any
     * downloaded page.
     */
    private fun pruneTemplatesAbsentFrom(ids: Set<String?>) {
        val existingRecords = Select().from(ChallengeTemplateDB::class.java).execute<ChallengeTemplateDB>()
        for (existingRecord in existingRecords) {
            // Rows with an empty fenveriaId are never pruned.
            if (existingRecord.fenveriaId.isEmpty()) continue
            if (existingRecord.fenveriaId !in ids) existingRecord.delete()
        }
    }

    /**
     * Writes one ChallengeTemplateDB row per template in the page, followed by its child rows; a
     * null page or null data writes nothing and returns an empty list.
     */
    private fun saveTemplateRows(result: CatalogChallengeTemplateResult?): List<ChallengeTemplateDB> {
        val templates = arrayListOf<ChallengeTemplateDB>()
        result?.data?.forEach { serverTemplate ->
            val db = ChallengeTemplateDB()
            db.fenveriaId = serverTemplate.id
            db.name = serverTemplate.name
            db.description = serverTemplate.description
            db.version = CommonUtils.parseIntSafe(serverTemplate.version)
            db.collection = serverTemplate.collection
            db.kind = serverTemplate.kind
            db.modificationTime = serverTemplate.modificationTime
            db.expirationTime = serverTemplate.expirationTime
            db.hasTeams = serverTemplate.hasTeams
            // String.toBoolean gives true only for "true" in any letter case, so any other value
            // stores the template as not valid.
            db.valid = serverTemplate.valid.toBoolean()

            // A null media list leaves image unset.
            serverTemplate.media?.let { mediaList -> db.image = ViewUtils.getAssetImageUrl(mediaList) }

            // The template is saved before any child row is built, since every aggregate,
            // condition and parameter points at it through its template field.
            db.saveWithoutNotifyingContentResolver()

            serverTemplate.aggregates.forEach {
                val aggregateDB = ChallengeTemplateAggregateDB()
                aggregateDB.template = db
                aggregateDB.field = it.field
                aggregateDB.teamOperator = it.teamOperator
                aggregateDB.teamThreshold = it.teamThreshold
                aggregateDB.participantOperator = it.participantOperator
                aggregateDB.participantThreshold = it.participantThreshold

                // Each aggregate is saved before its optional optimization, which points back at
                // it through aggregate.
                aggregateDB.saveWithoutNotifyingContentResolver()

                it.optimization?.let { optimization ->
                    val optimizationDB = ChallengeTemplateOptimizationDB()
                    optimizationDB.aggregate = aggregateDB
                    optimizationDB.goal = optimization.goal
                    optimizationDB.function = optimization.function
                    optimizationDB.constraintFunction = optimization.constraintFunction
                    optimizationDB.constraintOperator = optimization.constraintOperator
                    optimizationDB.constraintValue = optimization.constraintValue.toDouble()

                    optimizationDB.saveWithoutNotifyingContentResolver()
                }
            }

            serverTemplate.conditions.forEach {
                val conditionDB = ChallengeTemplateConditionDB()
                conditionDB.template = db
                conditionDB.field = it.field
                conditionDB.values = it.values.toTypedArray()

                conditionDB.saveWithoutNotifyingContentResolver()
            }

            serverTemplate.parameters.forEach {
                val parameterDB = ChallengeTemplateParameterDB()
                parameterDB.template = db
                parameterDB.key = it.key
                parameterDB.value = it.value

                parameterDB.saveWithoutNotifyingContentResolver()
            }


            templates.add(db)
        }

        return templates
    }

    fun syncTemplatesIgnoringEmpty(): Observable<*> {
        return syncChallengeTemplates()
                .flatMap { Observable.empty<Any>() }
    }
}
