/*
 * Holds one chart point's position, optional icon and attached payload.
 */
package app.chart3

import android.graphics.drawable.Drawable

data class ChartEntry(
    val xPosition: Float = 0.0f,
    val yPosition: Float = 0.0f,
    val icon: Drawable? = null,
    val data: Any? = null
)
