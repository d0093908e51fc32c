/*
 * Wraps the list of upcoming achievements shown together in one list row.
 */
package achievements

import listitem.UiModel

class UpcomingAchievementsUiModel(val achievements: List<UpcomingAchievementUiModel>) : UiModel
