/*
 * Converts domain models into list UI models, resolving string resource ids through the given
 * Context for titles and question codes. Unknown types are logged and return null, which
 * loadQuestions drops.
 */
package app.wellbeing.questions

import android.content.Context
import app.questions.ButtonDomainModel
import app.questions.QuestionEntry
import app.questions.TitleDomainModel
import app.wellbeing.ui.SaveButtonUiModel
import app.domain.DomainModel
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.UiModel
import titleui.TitleItem
import ui.wellbeing.slider.SliderQuestionUiModel

class UiModelMapper(private val appContext: Context) {

    fun toUiModel(domainModel: DomainModel): UiModel? =
        when (domainModel) {
            is TitleDomainModel -> TitleItem(appContext.getString(domainModel.title))
            is QuestionEntry -> SliderQuestionUiModel(appContext.getString(domainModel.code), domainModel.position, domainModel.reversed)
            is ButtonDomainModel -> SaveButtonUiModel()
            else -> {
                Logger2.logInfo("Invalid domain model: $domainModel")
                null
            }
        }
}
