/*
 * Text view for one calendar day that paints a coloured background shape under its text and, when
 * the sweep is positive, a progress arc over it. The binder sets the four public properties, and
 * onDraw reads them. They are plain fields, so changes appear on the next draw. One Paint is
 * shared by both drawing steps, so each step sets every paint field it needs before drawing.
 */
package com.norvolio.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.common.AndroidUtils
import kotlin.math.max

internal class CalendarDayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
   AppCompatTextView(context, attrs, defStyleAttr) {

   enum class BackgroundStyle {
      StartOval,
      EndOval,
      Rect,
      Circle,
      ShadowCircle,
      Empty
   }

   var backgroundStyle = BackgroundStyle.Empty
   var backgroundStyleColor = Color.TRANSPARENT
   var ringSweepPercent: Float = 0f
   var ringColor = Color.TRANSPARENT

   private val paint = Paint()

   init {
      // Software rendering is used so the shape shadow of ShadowCircle is drawn, because hardware
      // acceleration does not render shadows on shapes on some API levels.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null)
   }

   private fun drawBackground(canvas: Canvas, inset: Float) {
      paint.isAntiAlias = true
      paint.color = backgroundStyleColor
      paint.style = Paint.Style.FILL
      // Clears any shadow left on the shared paint by an earlier ShadowCircle draw.
      paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0)

      when (backgroundStyle) {
         // The circle plus a rectangle from the horizontal centre to the right edge fills through
         // to the next cell, which forms the start of a band.
         BackgroundStyle.StartOval -> {
            canvas.drawArc(inset, inset, width - inset, height - inset, 0f, 360f, false, paint)
            canvas.drawRect(
               width - width.toFloat() / 2, inset, width.toFloat(), height - inset, paint
            )
         }
         BackgroundStyle.EndOval -> {
            canvas.drawArc(inset, inset, width - inset, height - inset, 0f, 360f, false, paint)
            canvas.drawRect(0f, inset, width.toFloat() / 2, height - inset, paint)
         }
         BackgroundStyle.Rect -> {
            canvas.drawRect(0f, inset, width.toFloat(), height - inset, paint)
         }
         BackgroundStyle.Circle -> {
            canvas.drawArc(inset, inset, width - inset, height - inset, 0f, 360f, false, paint)
         }
         BackgroundStyle.ShadowCircle -> {
            // The shadow uses the text view's own text shadow colour.
            paint.setShadowLayer(5f, 0.0f, 3f, shadowColor)
            canvas.drawArc(inset, inset, width - inset, height - inset, 0f, 360f, false, paint)
         }
         else -> Unit
      }
   }

   private fun drawRing(canvas: Canvas, inset: Float) {
      paint.style = Paint.Style.STROKE
      paint.strokeWidth = AndroidUtils.dpToPx(2f)
      paint.color = ringColor
      paint.isAntiAlias = true
      // ringSweepPercent is a fraction: 0.25 gives a 90° arc, drawn clockwise from the top (-90°).
      val sweepAngle = ringSweepPercent * 360.0
      // Half the stroke is added to the inset so the 2dp stroke stays inside the same inset box as
      // the background.
      val ringInset = paint.strokeWidth / 2 + inset
      canvas.drawArc(
         ringInset,
         ringInset,
         width - ringInset,
         height - ringInset,
         -90f,
         sweepAngle.toFloat(),
         false,
         paint
      )
   }

   override fun onDraw(canvas: Canvas) {
      // Example: a 120px wide view at density 2 gives max(12, 20) = 20px of inset on each side.
      val inset = max(AndroidUtils.dpToPxInt(6), width / 6).toFloat()
      drawBackground(canvas, inset)
      // The background is drawn before the text and the ring after it, so the text sits between
      // them.
      super.onDraw(canvas)
      if (ringSweepPercent > 0) {
         drawRing(canvas, inset)
      }
   }
}
