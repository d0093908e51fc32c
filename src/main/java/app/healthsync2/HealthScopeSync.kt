/*
 * Turns granted Huawei Health scopes into server sync jobs and runs them one after another.
 * syncCompletable first calls uploadExtras with an empty list to get the user. It maps the user's
 * links to network links and builds one sync Completable for each recognised scope, using the href
 * found under that scope's relation. Completable.concat then subscribes to the jobs in order and
 * stops at the first error.
 */
package app.healthsync2

import app.core2.LinkUtils
import app.mapping.LinkMapper
import com.fenveria.network.model.LinkNetwork
import app.paging2.FenveriaApi
import app.sync.huawei.HeartRateSync
import app.sync.huawei.MoveSyncSource
import app.sync.huawei.StepSync
import app.sync.huawei.WeightSync
import io.reactivex.Completable
import io.reactivex.CompletableSource
import com.huawei.hms.support.api.entity.auth.Scope
import java.util.LinkedHashSet

internal class HealthScopeSync {
    private fun buildScopeRequests(healthKitScopes: Set<Scope>, links: List<LinkNetwork>): Set<CompletableSource> {
        // LinkedHashSet keeps the jobs in the order the scopes are iterated, and concat runs them
        // in that order.
        val list: MutableSet<CompletableSource> = LinkedHashSet()
        for (healthScope in healthKitScopes) {
            // Scope URIs that match no branch add no job. Each known scope adds exactly one job,
            // aimed at the link found under its relation name.
            when (healthScope.scopeUri) {
                "https://www.huawei.com/healthkit/heightweight.read" -> list.add(WeightSync().syncFromLink(link = LinkUtils.findLinkHref(links, "http://fenveria.com/rels#weights")))
                "https://www.huawei.com/healthkit/activityrecord.read" -> list.add(MoveSyncSource().syncFromLink(link = LinkUtils.findLinkHref(links, "http://fenveria.com/rels#moves")))
                "https://www.huawei.com/healthkit/heartrate.read" -> list.add(HeartRateSync().syncFromLink(link = LinkUtils.findLinkHref(links, "http://fenveria.com/rels#heartrates")))
                "https://www.huawei.com/healthkit/step.read" -> list.add(StepSync().syncFromLink(link = LinkUtils.findLinkHref(links, "http://fenveria.com/rels#samples")))
            }
        }

        return list
    }

    fun syncCompletable(scopes: Set<Scope>): Completable {
        return FenveriaApi.instance.uploadExtras(emptyList())
                .flatMapCompletable { user ->
                    Completable.concat(buildScopeRequests(scopes, user.links.map {
                        // Domain links are converted so that LinkUtils can search them by
                        // relation.
                        LinkMapper.instance.toLinkNetwork(it)
                    }))
                }
    }
}
