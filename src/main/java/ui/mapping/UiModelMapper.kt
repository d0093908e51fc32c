/*
 * Turns domain list items into UI models for a list screen, choosing the UI type by the runtime
 * subclass of the domain model and reading display strings through the held Context. Program data
 * goes to ProgramUiMapperImpl and session data to EventUiModelMapper, while the empty, loading,
 * browse and title markers become small fixed UI models. Any type not matched returns null, so
 * callers must handle a missing UI model.
 */
package ui.mapping

import android.content.Context
import app.common.ScoreMapper
import app.domain.DomainModel
import app.eventlist.EventUiModelMapper
import app.program.session.BrowseEventsItem
import app.program.session.NewEventsItem
import app.program.session.NoNewEventsItem
import app.program.session.SessionModel
import app.program.session.SessionsSectionTitleItem
import app.programs.model.AvailableProgramsItem
import app.programs.model.AvailableProgramsList
import app.programs.model.NoOpMarker
import app.programs.list.EmptyProgramsItem
import app.programs.ui3.EmptyItem
import app.programs.presentation.ProgramUiMapperImpl
import app.programs.ui.BrowseProgramsUiModel
import app.programs.ui.ProgramsCollectionUiModel
import app.programs.ui3.ProgramsLoadingUiModel
import app.programs4.ProgramsLoadingItem
import app.resources.R
import app.sessions.EmptySessionsItemUiModel
import listitem.TitleItem
import listitem.UiModel

/**
 * The Context is used only to resolve string resources and is passed on to the program and event
 * mappers.
 */
class UiModelMapper(
    private val context: Context
) : ScoreMapper {

    /**
     * Branches are checked top to bottom and the first matching `is` wins. The two empty-session
     * cases differ in message, link title and leadsToUpcomingPrograms: NewEventsItem sets true,
     * NoNewEventsItem sets false.
     */
    override fun transform(domainModel: DomainModel): UiModel? = when (domainModel) {
        is NoOpMarker -> TitleItem(context.getString(R.string.noOpPlaceholderText))
        is AvailableProgramsList ->
            domainModel.programs.map { domainProgram ->
                val programMapper = ProgramUiMapperImpl()
                // Every program is mapped on its own, and the results keep the list order inside
                // one ProgramsCollectionUiModel, so an empty programs list gives a collection with
                // no entries.
                programMapper.toUiModel(domainProgram, context)
            }.let { ProgramsCollectionUiModel(it) }
        is AvailableProgramsItem -> {
            // A single available program is mapped directly with no collection wrapper.
            val programMapper = ProgramUiMapperImpl()
            programMapper.toUiModel(domainModel, context)
        }
        is SessionModel -> EventUiModelMapper(context).toUiModels(domainModel)
        is NewEventsItem -> EmptySessionsItemUiModel(
            text = context.getString(R.string.emptySessionsNewScreenText),
            linkTitle = context.getString(R.string.programsTitle),
            leadsToUpcomingPrograms = true
        )
        is NoNewEventsItem -> EmptySessionsItemUiModel(
            text = context.getString(R.string.emptySessionsHistoryScreenText),
            linkTitle = context.getString(R.string.eventlist_load_new_programs),
            leadsToUpcomingPrograms = false
        )
        is BrowseEventsItem -> BrowseProgramsUiModel(context.getString(R.string.programsTitle)
        )
        is ProgramsLoadingItem -> ProgramsLoadingUiModel()
        is EmptyProgramsItem -> EmptyItem()
        is SessionsSectionTitleItem -> TitleItem(context.getString(R.string.eventlist_section_title))
        else -> null
    }

}
