/*
 * Converts a timeline domain model into a ui model by copying each values entry in iteration
 * order, key as date and value as number. allValuesFetched is passed through unchanged, and that
 * order decides each page's date range.
 */
package app.timeline2

import android.content.Context
import app.timeline.HsTimelineDomainModel

class UiModelMapper(private val context: Context) {

    fun toUiModel(hsTimelineDomainModel: HsTimelineDomainModel): HsTimelineUiModel {
        val values = mutableListOf<HsTimelinePointUiModel>()
        hsTimelineDomainModel.values.forEach {
            values.add(
                HsTimelinePointUiModel(
                    date = it.key,
                    value = it.value
                )
            )
        }

        return HsTimelineUiModel(
            values = values,
            allValuesFetched = hsTimelineDomainModel.allValuesFetched
        )
    }
}
