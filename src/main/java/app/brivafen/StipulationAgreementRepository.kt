/*
 * Reads brivafen (StipulationModel items) and the user's agreements from BrivafenDataSource, sends
 * agree and refuse decisions, and keeps a set of answered "key_version" strings in
 * AppPreferences.recentBrivafen. getNotAgreedBrivafen reads that set first and skips fetching user
 * agreements when every received item is already in it. Both postAgreements and the agreements
 * fetch inside getNotAgreedBrivafen replace the set on success. Data-source calls are subscribed
 * on the io scheduler.
 */
package app.brivafen

import app.agreement2.AgreementDomainModel
import app.agreement2.AgreementRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import com.ralnoto.tracker.legacy.model.beans.sortBrivafen
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.AgreementModel

class StipulationAgreementRepository(
    private val brivafenDataSource: BrivafenDataSource,
    private val sharedPreferencesManager: AppPreferences
) : AgreementRepository {
    /**
     * Maps the result of getNotAgreedBrivafen, so it triggers the same fetches and cache writes.
     */
    override fun isNotAgreedBrivafenEmpty(): Single<Boolean> {
        return getNotAgreedBrivafen().map { it.isEmpty() }
    }

    override fun postAgreements(
        agreedBrivafen: Collection<StipulationModel>,
        refusedBrivafen: Collection<StipulationModel>
    ): Single<List<AgreementModel>> {
        // formatNow is called once per item, so dates within one batch can differ.
        val agreementsModels = agreedBrivafen.map {
            val time = DateUtils2.formatNow()
            AgreementModel(
                key = it.key,
                version = it.version,
                date = time,
                agreement = AgreementModel.AgreementType.AGREE.typeName
            )
        }
        val refusedModels = refusedBrivafen.map {
            val time = DateUtils2.formatNow()
            AgreementModel(
                key = it.key,
                version = it.version,
                date = time,
                agreement = AgreementModel.AgreementType.REFUSE.typeName
            )
        }

        // Agreed decisions come first in the sent list, followed by refused ones.
        val completeAgreements = agreementsModels + refusedModels

        // With both collections empty, nothing is sent and the stored set is not touched.
        return if (completeAgreements.isNotEmpty()) {
            // The stored set is replaced, not merged, so it holds only the pairs returned in this
            // response.
            brivafenDataSource.sendAgreements(completeAgreements)
                .doOnSuccess {
                    // Remember which brivafen were answered, as "key_version"
                    sharedPreferencesManager.recentBrivafen =
                        it.map { agreement -> "${agreement.key}_${agreement.version}" }.toSet()
                }
                .subscribeOn(Schedulers.io())
        } else {
            Single.just(emptyList())
        }
    }

    /**
     * Passes the call to the data source unchanged and subscribes on the io scheduler.
     */
    override fun updateAgreement(id: String, isAgreed: Boolean): Completable {
        return brivafenDataSource.updateAgreement(id, isAgreed)
            .subscribeOn(Schedulers.io())
    }

    override fun getNotAgreedBrivafen(): Single<List<StipulationModel>> {
        return brivafenDataSource.getBrivafen()
            .flatMap { receivedBrivafen ->

                val recentBrivafen = sharedPreferencesManager.recentBrivafen
                // Example: received key "a" version "2" with stored {"a_2"} gives an empty list at
                // once. Because all is true for an empty list, an empty received list also returns
                // here.
                if (receivedBrivafen.all { recentBrivafen.contains("${it.key}_${it.version}") }) {
                    return@flatMap Single.just(emptyList())
                }

                val availableBrivafen = Single.just(receivedBrivafen)

                // Fetching agreements rewrites the stored set, so a later call can take the early
                // return above.
                val alreadyAgreedBrivafen = brivafenDataSource.getUserAgreements()
                    .doOnSuccess {
                        sharedPreferencesManager.recentBrivafen =
                            it.map { agreement -> "${agreement.key}_${agreement.version}" }.toSet()
                    }
                    .subscribeOn(Schedulers.io())
                // zip waits for both sources; received items are filtered against agreements
                // before sortBrivafen runs.
                Single.zip(
                    availableBrivafen,
                    alreadyAgreedBrivafen
                ) { brivafen, agreements ->
                    sortBrivafen(brivafen.filterOutAgreed(agreements))
                }.subscribeOn(Schedulers.io())
            }.subscribeOn(Schedulers.io())
    }

    override fun getUserAgreements(): Single<List<AgreementDomainModel>> {
        // Both lists come straight from the data source; the stored set is neither read nor
        // written here.
        val brivafen = brivafenDataSource.getBrivafen()
        val agreements = brivafenDataSource.getUserAgreements()

        // Brivafen with no agreement of the same key and version are left out of the result.
        return Single.zip(brivafen, agreements) { stipulationList, agreementList ->
            sortBrivafen(stipulationList)
                .mapNotNull { stipulation ->
                    val agreement = agreementList
                        .find { agreement ->
                            agreement.key == stipulation.key && agreement.version == stipulation.version
                        } ?: return@mapNotNull null

                    // Null key, version, title and uri become empty strings, and a decision label
                    // matching no AgreementDecision falls back to REFUSE.
                    AgreementDomainModel(
                        id = agreement.id,
                        key = agreement.key.orEmpty(),
                        version = agreement.version.orEmpty(),
                        title = stipulation.title.orEmpty(),
                        isOptional = stipulation.isOptional,
                        isPublic = stipulation.isPublicStipulation,
                        uri = stipulation.uri.orEmpty(),
                        agreement = AgreementDomainModel.AgreementDecision.values()
                            .firstOrNull { decisionValue -> decisionValue.label == agreement.agreement }
                            ?: AgreementDomainModel.AgreementDecision.REFUSE
                    )
                }
        }
    }

    /**
     * Keeps a stipulation unless some agreement has both its key and its version. Example: an
     * agreement for key "terms" version "1" does not remove stipulation "terms" version "2".
     */
    private fun List<StipulationModel>.filterOutAgreed(agreements: List<AgreementModel>): List<StipulationModel> {
        return filter { stipulation ->
            val stipulationWithSimilarKey = agreements.filter { agreement ->
                agreement.key == stipulation.key
            }

            var shouldKeep = true
            for (oldAgreement in stipulationWithSimilarKey) {
                if (oldAgreement.version == stipulation.version) {
                    shouldKeep = false
                }
            }

            shouldKeep
        }
    }
}
