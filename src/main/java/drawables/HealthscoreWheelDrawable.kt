/*
 * draw walks the sectors in order, layering for each a translucent full backdrop, the filled part,
 * the highlight wash, then icon and label; separator lines go on last over all sectors. All
 * geometry comes from bounds: the outer radius is half the shorter side, the inner radius is that
 * minus sectorWidth, and each sector spans 360/n degrees. sectorAt reverses the same geometry for
 * touches, while highlight and clearHighlight store one index and redraw. setAlpha and
 * setColorFilter only store state that the paints pick up at draw time.
 */
package drawables

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import com.ralnoto.tracker.shared.features.sections.wheel.ui.LabelStyle
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * The health-score wheel: a ring of equal sectors starting at startAngle (degrees, clockwise from
 * three o'clock). Each sector is filled from the inner edge outwards by its fillPercent (0..1, an
 * empty sector without one), carries its label along the middle of the ring and its icon near the
 * inner edge. A highlighted sector is drawn lighter. sectorWidth is the thickness of the ring in px.
 */
class HealthscoreWheelDrawable(
    private val resources: Resources,
    private val sectors: List<SectorProps>,
    private val separatorColor: Int,
    private val sectorWidth: Float,
    private val startAngle: Float,
    private val iconPlaceholderBackgroundColor: Int,
    private val labelStyle: LabelStyle,
    private val separatorWidth: Float
) : Drawable() {

    /**
     * Per-sector inputs; the icon falls back to iconPlaceholderDrawable when iconDrawable is null,
     * and a null label draws no text.
     */
    data class SectorProps(
        val label: String?,
        val valueColor: Int,
        val labelColor: Int,
        val separatorColor: Int,
        val iconDrawable: Drawable?,
        val iconPlaceholderDrawable: Drawable?,
        val labelGravity: Int,
        val labelPadding: Float,
        val iconPadding: Float,
        val showRewards: Boolean,
        val fillPercent: Float?
    )

    /** Index of the highlighted sector, -1 when none. */
    var highlightedSector: Int = -1
        /**
         * Only highlight and clearHighlight change it, so every change also invalidates the
         * drawable.
         */
        private set

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Center alignment makes drawTextOnPath place the label in the middle of its sector's arc.
        textAlign = Paint.Align.CENTER
        // A non-positive textSize keeps the Paint's default size.
        if (labelStyle.textSize > 0) textSize = labelStyle.textSize
        typeface = labelStyle.typeface
    }
    private var alphaValue = 255
    private var filter: ColorFilter? = null

    /**
     * An empty list gives 360 so nothing divides by zero; e.g. 4 sectors give 90 degrees each.
     */
    private val sweep: Float get() = if (sectors.isEmpty()) 360f else 360f / sectors.size

    private fun outerRadius(): Float = min(bounds.width(), bounds.height()) / 2f

    /**
     * Clamped at 0, so a sectorWidth larger than the radius gives a full pie instead of a negative
     * radius; e.g. outer 100, width 30 gives 70.
     */
    private fun innerRadius(): Float = (outerRadius() - sectorWidth).coerceAtLeast(0f)

    fun highlight(index: Int) {
        highlightedSector = index
        invalidateSelf()
    }

    fun clearHighlight() {
        highlightedSector = -1
        invalidateSelf()
    }

    /**
     * The sector under the point (in the drawable's coordinates), or -1 when the point is off the ring.
     */
    fun sectorAt(point: PointF): Int {
        if (sectors.isEmpty()) return -1
        val dx = point.x - bounds.exactCenterX()
        val dy = point.y - bounds.exactCenterY()
        val distance = hypot(dx, dy)
        // Points in the hole or outside the ring hit no sector.
        if (distance < innerRadius() || distance > outerRadius()) return -1
        // With y growing downwards, atan2 measures clockwise from three o'clock, matching the arcs
        // drawn in draw.
        var angle = Math.toDegrees(atan2(dy, dx).toDouble()).toFloat() - startAngle
        // Kotlin's % keeps the sign, so the extra +360 maps e.g. -30 to 330, keeping the angle in
        // 0 until 360.
        angle = ((angle % 360f) + 360f) % 360f
        // Example: startAngle -90, 4 sectors, a point straight below the centre gives 90 - (-90) =
        // 180, and 180 / 90 selects sector 2.
        return (angle / sweep).toInt().coerceIn(0, sectors.size - 1)
    }

    override fun draw(canvas: Canvas) {
        if (sectors.isEmpty()) return
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        val outer = outerRadius()
        val inner = innerRadius()
        sectors.forEachIndexed { index, sector ->
            val from = startAngle + index * sweep
            // Placeholder ring behind the filled part
            drawRingSector(canvas, cx, cy, inner, outer, from, sweep, withAlpha(sector.valueColor, 0x40))
            // A missing fillPercent counts as empty, and clamping keeps the fill from passing the
            // outer edge.
            val fill = (sector.fillPercent ?: 0f).coerceIn(0f, 1f)
            if (fill > 0f) {
                // The fill grows radially; e.g. inner 70, outer 100, fill 0.5 ends the fill at 85.
                drawRingSector(canvas, cx, cy, inner, inner + (outer - inner) * fill, from, sweep, sector.valueColor)
            }
            if (index == highlightedSector) {
                drawRingSector(canvas, cx, cy, inner, outer, from, sweep, withAlpha(Color.WHITE, 0x55))
            }
            drawIcon(canvas, cx, cy, inner, from, sector)
            drawLabel(canvas, cx, cy, inner, outer, from, sector)
        }
        // Separators are drawn after all sectors so no later sector covers them.
        if (separatorWidth > 0f) {
            separatorPaint.strokeWidth = separatorWidth
            sectors.indices.forEach { index ->
                val angle = Math.toRadians((startAngle + index * sweep).toDouble())
                separatorPaint.color = separatorColor
                // Setting color also resets the paint's alpha, so alpha has to be set afterwards.
                separatorPaint.alpha = alphaValue
                canvas.drawLine(
                    cx + inner * cos(angle).toFloat(), cy + inner * sin(angle).toFloat(),
                    cx + outer * cos(angle).toFloat(), cy + outer * sin(angle).toFloat(),
                    separatorPaint
                )
            }
        }
    }

    /**
     * The outer arc runs forward and the inner arc back, so closing the path yields one annular
     * wedge.
     */
    private fun drawRingSector(canvas: Canvas, cx: Float, cy: Float, inner: Float, outer: Float, from: Float, sweepAngle: Float, color: Int) {
        val path = Path()
        path.arcTo(RectF(cx - outer, cy - outer, cx + outer, cy + outer), from, sweepAngle)
        path.arcTo(RectF(cx - inner, cy - inner, cx + inner, cy + inner), from + sweepAngle, -sweepAngle)
        path.close()
        fillPaint.color = color
        // The color's own alpha is scaled by the drawable's alpha; e.g. 0x40 at alphaValue 128
        // gives 32.
        fillPaint.alpha = Color.alpha(color) * alphaValue / 255
        fillPaint.colorFilter = filter
        canvas.drawPath(path, fillPaint)
    }

    private fun drawIcon(canvas: Canvas, cx: Float, cy: Float, inner: Float, from: Float, sector: SectorProps) {
        val icon = sector.iconDrawable ?: sector.iconPlaceholderDrawable ?: return
        // The icon is a third of the ring thickness; e.g. sectorWidth 30 gives 10 px, and below 3
        // px nothing is drawn.
        val size = (sectorWidth / 3f).toInt()
        if (size <= 0) return
        val angle = Math.toRadians((from + sweep / 2).toDouble())
        // The icon's centre sits half its size beyond iconPadding, so its inner edge keeps that
        // padding from the inner radius.
        val r = inner + sector.iconPadding + size / 2f
        val x = (cx + r * cos(angle)).toInt()
        val y = (cy + r * sin(angle)).toInt()
        // The background circle appears only behind a placeholder, not behind a real icon.
        if (sector.iconDrawable == null) {
            fillPaint.color = iconPlaceholderBackgroundColor
            fillPaint.alpha = alphaValue
            canvas.drawCircle(x.toFloat(), y.toFloat(), size / 2f, fillPaint)
        }
        icon.setBounds(x - size / 2, y - size / 2, x + size / 2, y + size / 2)
        icon.alpha = alphaValue
        icon.draw(canvas)
    }

    private fun drawLabel(canvas: Canvas, cx: Float, cy: Float, inner: Float, outer: Float, from: Float, sector: SectorProps) {
        val label = sector.label ?: return
        val text = if (labelStyle.textAllCaps) label.uppercase() else label
        // Gravity picks the radius the label runs along: near the outer edge, the inner edge or the middle.
        val radius = when (sector.labelGravity and Gravity.VERTICAL_GRAVITY_MASK) {
            // TOP subtracts one text height as well, so the text stays inside the outer edge.
            Gravity.TOP -> outer - sector.labelPadding - textPaint.textSize
            Gravity.BOTTOM -> inner + sector.labelPadding
            else -> (inner + outer) / 2f
        }
        val path = Path()
        path.addArc(RectF(cx - radius, cy - radius, cx + radius, cy + radius), from, sweep)
        textPaint.color = sector.labelColor
        textPaint.alpha = alphaValue
        // The vertical offset of a third of the text size shifts the glyphs so they sit around the
        // chosen radius rather than resting on it.
        canvas.drawTextOnPath(text, path, 0f, textPaint.textSize / 3f, textPaint)
    }

    /**
     * Keeps the color's RGB and replaces only its alpha.
     */
    private fun withAlpha(color: Int, alpha: Int): Int =
        Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))

    override fun setAlpha(alpha: Int) {
        // The ring sectors multiply this with their color's alpha, while labels, icons,
        // placeholders and separators use it directly.
        alphaValue = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Only fillPaint receives the filter, in drawRingSector; text and separators are drawn
        // without it.
        filter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
