/*
 * Binds each calendar day cell to its model: the day-of-month text, text colour, icon, background
 * colour, shape, progress ring and click handling. Each bound date is looked up by a linear search
 * of dayUiModels. When a model exists, its neighbours on either side are looked up the same way to
 * decide whether the backgrounds join into one band. Clicks go to onDayClicked only when the day
 * is editable and selection is enabled. toggleDaySelection replaces dayUiModels and
 * selectionEnabled from outside.
 */
package com.norvolio.calendar

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import app.binder.ItemBinder
import app.binder.ViewHolderBase
import app.calendar.CalendarDateUiModel
import app.calendar.CalendarDay
import res.R

internal class CalendarDayBinder(
   var dayUiModels: List<CalendarDateUiModel>,
   private val colors: CalendarViewStyled.Colors,
   private val onDayClicked: (List<CalendarDateUiModel>, CalendarDateUiModel) -> Unit,
   var selectionEnabled: Boolean,
):
ItemBinder {

   class DayViewHolder(view: View) : ViewHolderBase(view) {
      val dayView: CalendarDayView = view.findViewById(R.id.calendarDayTv)
      val iconView: ImageView = view.findViewById(R.id.calendarDayIv)
   }

   /**
    * Cells whose dates have no model on the next or previous day never join on that side.
    */
   private fun bindDayColors(container: DayViewHolder, day: CalendarDateUiModel) {
      val nextDate = day.date.plusDays(1)
      val prevDate = day.date.minusDays(1)
      val prevDay = dayUiModels.find { it.date == prevDate }
      val nextDay = dayUiModels.find { it.date == nextDate }
      val isEditable = day.isEditable && selectionEnabled
      // Neighbouring days in the same state are drawn as one joined band
      val joinLeft = prevDay != null && prevDay.dayBackgroundState == day.dayBackgroundState && (!prevDay.isEditable || !selectionEnabled)
      val joinRight = nextDay != null && nextDay.dayBackgroundState == day.dayBackgroundState && (!nextDay.isEditable || !selectionEnabled)
      val background = day.dayBackgroundState

      container.dayView.backgroundStyleColor = when (background) {
         DayPosition.Selected -> colors.colorCompleted
         DayPosition.Inside -> colors.colorCurrent
         DayPosition.Hidden -> colors.colorFailed
         else -> Color.TRANSPARENT
      }

      container.dayView.ringColor = when (background) {
         DayPosition.Selected -> colors.colorRingCompleted
         // Inside and Hidden both use the failed ring colour; only Selected has its own.
         DayPosition.Inside -> colors.colorRingFailed
         DayPosition.Hidden -> colors.colorRingFailed
         else -> Color.TRANSPARENT
      }

      // Example with three days in a row, all Selected and not editable: the first gets StartOval
      // (joins right only), the middle gets Rect and the last gets EndOval.
      container.dayView.backgroundStyle = when {
         isEditable -> CalendarDayView.BackgroundStyle.ShadowCircle
         joinLeft && joinRight -> CalendarDayView.BackgroundStyle.Rect
         joinLeft -> CalendarDayView.BackgroundStyle.EndOval
         joinRight -> CalendarDayView.BackgroundStyle.StartOval
         else -> CalendarDayView.BackgroundStyle.Circle
      }
   }

   /**
    * Selected shows the day icon tinted with the completed ring colour. Hidden clears both the
    * image and the tint. Any other state only clears the image.
    */
   private fun bindDayIcon(day: CalendarDateUiModel, container: DayViewHolder) {
      val background = day.dayBackgroundState
      if (background == DayPosition.Selected) {
         container.iconView.setImageResource(R.drawable.dayIcon)
         container.iconView.imageTintList = ColorStateList.valueOf(colors.colorRingCompleted)
      } else if (background == DayPosition.Hidden) {
         container.iconView.setImageBitmap(null)
         container.iconView.imageTintList = null
      } else {
         container.iconView.setImageResource(0)
      }
   }

   /**
    * Days with no model, or with isPrimaryText false, use the disabled text colour.
    */
   private fun bindDayTextColor(day: CalendarDateUiModel?, container: DayViewHolder) {
      if (day?.isPrimaryText == true) {
         container.dayView.setTextColor(colors.textColorPrimary)
      } else {
         container.dayView.setTextColor(colors.textColorDisabled)
      }
   }

   /**
    * The cast assumes every holder came from findBinding below.
    */
   override fun bind(holder: ViewHolderBase, day: CalendarDay) = bindDay(holder as DayViewHolder, day)

   fun bindDay(container: DayViewHolder, day: CalendarDay) {
      container.dayView.text = day.date.dayOfMonth.toString()
      val dayUiModel = dayUiModels.find { it.date == day.date }
      bindDayTextColor(dayUiModel, container)
      // A date with no model gets a plain cell: no icon and the Empty background.
      if (dayUiModel != null) {
         bindDayIcon(dayUiModel, container)
         bindDayColors(container, dayUiModel)
      } else {
         container.iconView.setImageResource(0)
         container.dayView.backgroundStyle = CalendarDayView.BackgroundStyle.Empty
      }

      if (dayUiModel?.isEditable == true && selectionEnabled) {
         // dayUiModels is read when the click happens, so the listener passes the latest list. The
         // clicked model is the one captured at bind time.
         container.dayView.setOnClickListener {
            onDayClicked.invoke(dayUiModels, dayUiModel)
         }
      } else {
         container.dayView.setOnClickListener(null)
      }

      // With no model the ring sweep is 0, so CalendarDayView draws no ring.
      container.dayView.ringSweepPercent = dayUiModel?.ringSweepPercent ?: 0f
   }

   override fun findBinding(view: View): DayViewHolder {
      return DayViewHolder(view)
   }
}
