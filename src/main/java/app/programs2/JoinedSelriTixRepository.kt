/*
 * Builds the joined-programs section. When the programs feature is available, upcoming joined
 * event sessions are shown soonest-ending first between a header and a footer. With none, it falls
 * back to whether upcoming or past event programs exist, and otherwise the section is empty. All
 * of the work subscribes on the io scheduler.
 */
package app.programs2

import app.domain.DomainModelCollection
import app.program.session.JoinedProgramsFooterModel
import app.program.session.JoinedProgramsHeaderModel
import app.program.session.PastProgramsAvailableModel
import app.program.session.ProgramsAvailableModel
import app.program.session.SessionModel
import app.programs.model.ContentKind
import app.selritix.SelriTixRepository
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.features.programs.models.PelroLixModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import kotlin.comparisons.nullsLast
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date
import program.repository.ProgramsDataSource

class JoinedSelriTixRepository(
    private val sessionsDataSource: ProgramSource,
    private val programsDataSource: ProgramsDataSource,
) : SelriTixRepository {

    // Keeps sessions without an end time or whose end time is still ahead
    private fun filterUpcoming(model: CollectionModel<PelroLixModel>): List<PelroLixModel> {
        // Read once, so every session in one call is compared against the same instant.
        val now = Date()
        return model.data
            .filter {
                val endTime = it?.endTime
                if (endTime != null) {
                    val endDate = DateUtils2.parseUtcDate(endTime)
                    // An end time that fails to parse also keeps the session, while one equal to
                    // now is dropped, since after is strict.
                    endDate?.after(now) ?: true
                } else true
            }.toList()
    }

    private fun loadProgramAvailability(): Single<DomainModelCollection> {
        val programsAvailable = programsDataSource
            .getUpcomingPrograms(
                null,
                ContentKind.EVENT.key,
                emptyList(),
                1
            )
            .flatMap {
                // Any upcoming event program gives the header plus the available marker, and the
                // past-program query runs only when there is none.
                if (it.data.isNotEmpty()) {
                    Single.just(
                        DomainModelCollection(
                            *arrayOf(
                                JoinedProgramsHeaderModel(),
                                ProgramsAvailableModel()
                            )
                        )
                    )
                } else {
                    // Past programs alone give the header with a past-programs marker instead.
                    programsDataSource
                        .isPastPrograms(ContentKind.EVENT.key, emptyList())
                        .flatMap { programPresent ->
                            if (programPresent) {
                                Single.just(
                                    DomainModelCollection(
                                        *arrayOf(
                                            JoinedProgramsHeaderModel(),
                                            PastProgramsAvailableModel()
                                        )
                                    )
                                )
                            } else {
                                Single.just(DomainModelCollection())
                            }
                        }
                }
            }

        return programsAvailable
    }

    /**
     * The joined list is requested only after hasPrograms reports true, and the availability
     * fallback runs only when filtering leaves nothing.
     */
    override fun loadSessions(): Single<DomainModelCollection> {
        return sessionsDataSource
            .hasPrograms()
            .flatMap { isFeatureAvailable ->
                if (isFeatureAvailable) {
                    sessionsDataSource
                        .getJoinedPrograms(ContentKind.EVENT.key)
                        .map {
                            // nullsLast puts sessions with no end time, or one that fails to
                            // parse, after every dated session, and sortedWith is stable, so equal
                            // dates keep their order. End times of today, none and tomorrow come
                            // out as today, tomorrow, none.
                            val comparator = nullsLast(naturalOrder<Date>())
                            filterUpcoming(it)
                                .sortedWith { s1, s2 ->
                                    val date1 = s1.endTime?.let { time ->
                                        DateUtils2.parseUtcDate(time)
                                    }
                                    val date2 = s2.endTime?.let { time ->
                                        DateUtils2.parseUtcDate(time)
                                    }
                                    comparator.compare(date1, date2)
                                }
                        }
                        .flatMap {
                            // An empty list here means every joined session has already ended, or
                            // none were joined.
                            if (it.isEmpty()) {
                                loadProgramAvailability()
                            } else {
                                // Each kept session is mapped with attended set to true, so ready
                                // sessions get GOING, or ATTENDED once their end time has passed.
                                Single.just(
                                    DomainModelCollection(
                                        *arrayOf(
                                            JoinedProgramsHeaderModel(),
                                            SessionModel(
                                                it.map { model ->
                                                    PelroLixMapper.toPelroLix(model, true)
                                                }
                                            ),
                                            JoinedProgramsFooterModel()
                                        )
                                    )
                                )
                            }
                        }
                } else {
                    // When the feature is unavailable, the result is an empty collection and the
                    // joined programs are never requested.
                    Single.just(DomainModelCollection())
                }
            }
            .subscribeOn(Schedulers.io())
    }
}
