/*
 * Holds the nullable icon code, title and earned date of one achievement row.
 */
package achievements

import java.util.Date
import listitem.UiModel

data class LatestAchievementUiModel(
    val iconCode: String?,
    val title: String?,
    val earnedDate: Date?
) : UiModel
