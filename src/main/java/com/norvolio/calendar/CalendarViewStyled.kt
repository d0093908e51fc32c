/*
 * Calendar view that reads its seven day-cell colours from the CalendarViewStyled styleable
 * attributes when it is built. setupCalendar hands these colours to CalendarDayBinder. Any
 * attribute left unset falls back to transparent. attrs must not be null, so the view can only be
 * created through layout inflation or with explicit attributes.
 */
package com.norvolio.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.binder.CalendarView
import res.R

@SuppressLint("ViewConstructor")
internal class CalendarViewStyled @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : CalendarView(context, attrs, defStyleAttr) {

   data class Colors(
      val textColorPrimary: Int,
      val textColorDisabled: Int,
      val colorCompleted: Int,
      val colorFailed: Int,
      val colorCurrent: Int,
      val colorRingCompleted: Int,
      val colorRingFailed: Int,
   )

   val colors: Colors

   init {
      context.theme.obtainStyledAttributes(attrs, R.styleable.CalendarViewStyled, 0, 0).apply {
         try {
            colors = Colors (
               textColorPrimary = getColor(R.styleable.CalendarViewStyled_textColorPrimary, Color.TRANSPARENT),
               textColorDisabled = getColor(R.styleable.CalendarViewStyled_textColorDisabled, Color.TRANSPARENT),
               colorCompleted = getColor(R.styleable.CalendarViewStyled_colorCompleted, Color.TRANSPARENT),
               colorFailed = getColor(R.styleable.CalendarViewStyled_colorFailed, Color.TRANSPARENT),
               colorCurrent = getColor(R.styleable.CalendarViewStyled_colorCurrent, Color.TRANSPARENT),
               colorRingCompleted = getColor(R.styleable.CalendarViewStyled_colorRingCompleted, Color.TRANSPARENT),
               colorRingFailed = getColor(R.styleable.CalendarViewStyled_colorRingFailed, Color.TRANSPARENT),
            )
         } finally {
            // Recycling in finally frees the typed array even if reading a colour throws.
            recycle()
         }
      }
   }
}
