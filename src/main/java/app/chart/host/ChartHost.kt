/*
 * Lets callers configure a chart from the MPAndroidChart library through any ChartHost, which only
 * has to hand out its chart. Each ChartHostHelper function asks the host for the chart afresh on
 * every call and forwards one setting to it, so nothing is cached here and each change lands on
 * whatever chart the host returns at that moment.
 */
package app.chart.host

import android.graphics.Typeface
import android.view.View

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.IMarker

/**
 * Implementers return the chart that every ChartHostHelper function writes to; it is fetched once
 * per helper call.
 */
interface ChartHost {
  fun getChart(): Chart<*>
}

object ChartHostHelper {
  fun peekExtraBottomOffset(host: ChartHost) {
    host.getChart().extraBottomOffset
  }

  fun setExtraTopOffset(
    host: ChartHost,
    value: Float,
  ) {
    host.getChart().extraTopOffset = value
  }

  fun setNoDataTextTypeface(
    host: ChartHost,
    value: Typeface?,
  ) {
    host.getChart().setNoDataTextTypeface(value)
  }

  fun setMarker(
    host: ChartHost,
    view: View?,
  ) {
    // A view that does not implement IMarker, or null, is ignored, and the chart's current marker
    // stays in place.
    if (view is IMarker) {
      host.getChart().setMarker(view)
    }
  }

  fun setExtraBottomOffset(
    host: ChartHost,
    value: Float,
  ) {
    host.getChart().extraBottomOffset = value
  }

  fun setNoDataText(
    host: ChartHost,
    value: String,
  ) {
    host.getChart().setNoDataText(value)
  }

  fun setNoDataTextColor(
    host: ChartHost,
    value: Int,
  ) {
    host.getChart().setNoDataTextColor(value)
  }

  fun peekExtraLeftOffset(host: ChartHost) {
    host.getChart().extraLeftOffset
  }

  fun setMaxHighlightDistance(
    host: ChartHost,
    value: Float,
  ) {
    host.getChart().setMaxHighlightDistance(value)
  }

  fun peekExtraRightOffset(host: ChartHost) {
    host.getChart().extraRightOffset
  }

  fun setTouchEnabled(
    host: ChartHost,
    value: Boolean,
  ) {
    host.getChart().setTouchEnabled(value)
  }

  fun peekExtraTopOffset(host: ChartHost) {
    host.getChart().extraTopOffset
  }

  fun setExtraRightOffset(
    host: ChartHost,
    value: Float,
  ) {
    host.getChart().extraRightOffset = value
  }

  fun setExtraLeftOffset(
    host: ChartHost,
    value: Float,
  ) {
    host.getChart().extraLeftOffset = value
  }

  fun setDrawMarkers(
    host: ChartHost,
    value: Boolean,
  ) {
    host.getChart().setDrawMarkers(value)
  }
}
