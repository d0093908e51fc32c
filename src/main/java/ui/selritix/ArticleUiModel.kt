package ui.selritix

import android.net.Uri
import app.programs.model.ContentKind
import listitem.UiModel

/**
 * The head row of a program or article: what ProgramUiMapperImpl builds from an available
 * program. The holders read some values under other names: the program header shows
 * [description] as its markdown [date] line and [timeStr] as [timeText]; the article lead shows
 * [description] as [caption] and [lead] as [leadText].
 */
data class ArticleUiModel(
    val title: String?,
    val lead: String?,
    val description: String?,
    val imageUri: Uri?,
    val timeStr: String?,
    val sessionsStr: Int?,
    val timeVisible: Boolean,
    val cancelledTimeVisible: Boolean,
    val uri: String?,
    val contentkind: ContentKind?,
    val isSelected: Boolean = false
) : UiModel {

    val contentKind: ContentKind? = contentkind

    /** The "read more" link of the program. */
    val url: String? = uri

    val date: String? = description

    val timeText: String? = timeStr

    val sessionsCount: Int? = sessionsStr

    val caption: String? = description

    val leadText: String? = lead
}
