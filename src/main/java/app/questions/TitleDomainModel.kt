package app.questions

import androidx.annotation.StringRes
import app.domain.DomainModel

/**
 * A title row of the questionnaire; [title] is a string resource id.
 */
data class TitleDomainModel(@StringRes val title: Int) : DomainModel
