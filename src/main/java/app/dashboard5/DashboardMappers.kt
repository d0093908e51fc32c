/*
 * Turns a MetricValue into dashboard row content. toValueText formats its value per subtype,
 * toIconResId and toTitleResId pick resource IDs per subtype, and toUiModel combines all three
 * with caller-supplied flags into a DashboardRegularItemUiModel. The functions hold no state and
 * may be called in any order. Only toValueText needs the Context, for formatting and for the
 * no-data string.
 */
package app.dashboard5

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.format.MeasureFormatter as DecimalValueFormatter
import app.metric.value.MetricValue
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.MeasureFormatter

fun MetricValue.toValueText(context: Context): String {
    // Six subtypes show a value only when it is above zero, so a LongTwo of 0 or a DoubleOne of
    // -1.5 yields null here. DoubleSix, DoubleSeven and DoubleEight format any non-null value, so
    // a DoubleEight of 0.0 is still passed to formatOneDecimal. With no else branch, each new
    // MetricValue subtype must get a case here.
    val text = when (this) {
        is MetricValue.LongZero -> value?.takeIf { it > 0L }?.let { millis ->
            DateUtils2.formatDurationShort(context, millis)
        }
        is MetricValue.DoubleOne -> value?.takeIf { it > 0.0 }?.let { amount ->
            MeasureFormatter.formatAmount(amount, context.resources)
        }
        is MetricValue.LongTwo -> value?.takeIf { it > 0L }?.toString()
        is MetricValue.DoubleThree -> value?.takeIf { it > 0.0 }?.let { distance ->
            MeasureFormatter.formatDistanceWithUnit(distance)
        }
        is MetricValue.LongFour -> value?.takeIf { it > 0L }?.let { millis ->
            DateUtils2.formatDurationShort(context, millis)
        }
        is MetricValue.LongFive -> value?.takeIf { it > 0L }?.toString()
        is MetricValue.DoubleSix -> value?.let { hours ->
            MeasureFormatter.formatHoursMinutes(hours, context.resources)
        }
        is MetricValue.DoubleSeven -> value?.let { calories ->
            MeasureFormatter.formatValue(calories)
        }
        is MetricValue.DoubleEight -> value?.let { weight ->
            DecimalValueFormatter.formatOneDecimal(context, weight)
        }
    }
    // A null from the when, meaning a missing or filtered-out value, becomes the shared no-data
    // string, so the function never returns null.
    return text ?: context.getString(ResourceIdsPrimary.table_no_data)
}

/**
 * Maps each subtype to its own drawable; toUiModel skips this when useSpecialIcon is set.
 */
@DrawableRes
fun MetricValue.toIconResId(): Int {
    return when (this) {
        is MetricValue.LongZero -> DrawableIds.longZeroIcon
        is MetricValue.DoubleThree -> DrawableIds.doubleThreeIcon
        is MetricValue.DoubleOne -> DrawableIds.doubleOneIcon
        is MetricValue.LongTwo -> DrawableIds.longTwoIcon
        is MetricValue.LongFour -> DrawableIds.longFourIcon
        is MetricValue.LongFive -> DrawableIds.longFiveIcon
        is MetricValue.DoubleSix -> DrawableIds.doubleSixIcon
        is MetricValue.DoubleSeven -> DrawableIds.doubleSevenIcon
        is MetricValue.DoubleEight -> DrawableIds.doubleEightIcon
    }
}

/**
 * Maps each subtype to its title string resource, with one case per subtype like the other
 * mappers.
 */
@StringRes
fun MetricValue.toTitleResId(): Int {
    return when (this) {
        is MetricValue.LongZero -> ResourceIdsPrimary.longZeroTitle
        is MetricValue.DoubleThree -> ResourceIdsPrimary.doubleThreeTitle
        is MetricValue.DoubleOne -> ResourceIdsPrimary.doubleOneTitle
        is MetricValue.LongTwo -> ResourceIdsPrimary.longTwoTitle
        is MetricValue.LongFour -> ResourceIdsPrimary.longFourTitle
        is MetricValue.LongFive -> ResourceIdsPrimary.longFiveTitle
        is MetricValue.DoubleSix -> ResourceIdsPrimary.doubleSixTitle
        is MetricValue.DoubleSeven -> ResourceIdsPrimary.doubleSevenTitle
        is MetricValue.DoubleEight -> ResourceIdsPrimary.doubleEightTitle
    }
}

/**
 * Builds one dashboard row. The id is copied from tag, the chevron, drag and action arguments pass
 * straight through, and supportsDragToResize fills isIconClickable.
 */
fun MetricValue.toUiModel(
    context: Context,
    showChevron: Boolean,
    useSpecialIcon: Boolean,
    isDraggable: Boolean,
    supportsDragToResize: Boolean,
    action: ((Context, Int?) -> Unit)?,
): DashboardRegularItemUiModel {
    return DashboardRegularItemUiModel(
        id = tag,
        iconResId = if (useSpecialIcon) {
            // useSpecialIcon replaces the per-subtype icon, whatever the subtype.
            DrawableIds.specialIcon
        } else {
            toIconResId()
        },
        titleResId = toTitleResId(),
        value = toValueText(context),
        isChevronVisible = showChevron,
        isDraggable = isDraggable,
        isIconClickable = supportsDragToResize,
        onClickAction = action,
    )
}
