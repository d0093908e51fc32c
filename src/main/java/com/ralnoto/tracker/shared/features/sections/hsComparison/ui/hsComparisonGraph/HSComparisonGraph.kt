/*
 * Draws a custom Android view that compares a current health score with an average score on a
 * horizontal gauge. The gauge is a five-colour bar with rounded ends, mapped so that 0..1000 spans
 * the view width, with ticks every 100 points, a marker for each score, labels below the bar and a
 * tooltip above the current marker. The init block reads colours, an icon and text sizes from
 * styled attributes, onMeasure derives the pixel scale and bar geometry from the measured size,
 * and setting either score invalidates the view. onDraw always paints the segments and ticks,
 * then, only when both scores lie in 0..1000, draws the markers first, because they compute the
 * clamped x positions that label and tooltip layout read afterwards. Paints, rects and paths are
 * created once and reused on every frame.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonGraph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.common.AndroidUtils
import app.common.ScoreBand
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import resources.ColorIds
import resources.FontIds
import app.resources.StringIds
import app.resources.StyleableIds
import java.util.Locale

class HSComparisonGraph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context,
    attrs, defStyleAttr) {

    /**
     * Score on the 0..1000 scale, mapped to x through pixelScale. The setter calls invalidate so a
     * new value is redrawn on the next frame. A value outside 0..1000 makes onDraw skip the
     * markers, labels and tooltip.
     */
    var averageHealthScore: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Drives the accent marker and the tooltip's number and band label. It has the same 0..1000
     * range check in onDraw as the average score.
     */
    var currentHealthScore: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Filled from styled attributes in init. accentColor tints the icon, the current marker, the
     * tooltip and the tooltip number, and defaults to 0 when the attribute is absent.
     */
    private var accentColor : Int = 0
    private var icon: Drawable? = null
    /**
     * Colour of the shadow layers on both marker halo paints. These paints are built after init,
     * so they see the styled value, light grey by default.
     */
    private var shadowColor : Int = 0
    private var titleTextSize: Float = 0f
    /**
     * A val assigned once inside the attribute try block. tooltipLabelPaint reads it further down.
     */
    private val tooltipTextSize: Float
    private var scoreTextSize: Float = 0f
    private var currentMarkerPaint: Paint
    private var titlePaint: Paint
    private var tooltipPaint: Paint
    private var lowSegmentPaint: Paint
    private var fairSegmentPaint: Paint
    private var goodSegmentPaint: Paint
    private var veryGoodSegmentPaint: Paint
    private var excellentSegmentPaint: Paint

    init {
        // Renders through a software layer so the shadow layers on the halo paints are drawn for
        // circles regardless of hardware acceleration support.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Passes 0 for defStyleAttr and defStyleRes, so only the XML attributes and theme values
        // feed this TypedArray.
        val attributes = context.theme.obtainStyledAttributes( attrs, StyleableIds.HSComparisonGraph, 0, 0)
        val lowScoreColor: Int
        val fairScoreColor: Int
        val goodScoreColor: Int
        val veryGoodScoreColor: Int
        val excellentScoreColor: Int
        try {
            accentColor = attributes.getColor(StyleableIds.HSComparisonGraph_accentColor, 0)
            icon = attributes.getDrawable(StyleableIds.HSComparisonGraph_icon)
            shadowColor = attributes.getColor(StyleableIds.HSComparisonGraph_shadowColor, Color.LTGRAY)

            // Each band colour defaults to 0 (fully transparent), so a segment is invisible unless
            // its attribute is set.
            lowScoreColor = attributes.getColor(StyleableIds.HSComparisonGraph_lowScoreColor, 0)
            fairScoreColor = attributes.getColor(StyleableIds.HSComparisonGraph_fairScoreColor, 0)
            goodScoreColor = attributes.getColor(StyleableIds.HSComparisonGraph_goodScoreColor, 0)
            veryGoodScoreColor = attributes.getColor(StyleableIds.HSComparisonGraph_veryGoodScoreColor, 0)
            excellentScoreColor = attributes.getColor(StyleableIds.HSComparisonGraph_excellentScoreColor, 0)

            // Defaults of 32, 12 and 10 dp go through dpToPx, so every size is handled in pixels
            // from here on.
            titleTextSize = attributes.getDimension(
                StyleableIds.HSComparisonGraph_titleTextSize,
                AndroidUtils.dpToPx(32f)
            )

            tooltipTextSize = attributes.getDimension(
                StyleableIds.HSComparisonGraph_tooltipTextSize,
                AndroidUtils.dpToPx(12f)
            )

            scoreTextSize = attributes.getDimension(
                StyleableIds.HSComparisonGraph_scoreTextSize,
                AndroidUtils.dpToPx(10f)
            )
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if a lookup throws, and
            // must happen before it is dropped.
            attributes.recycle()
        }

        // Tints the icon with the accent colour once, here, so each draw only positions it.
        icon?.setTint(accentColor)

        currentMarkerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = accentColor
            style = Paint.Style.FILL
        }

        // Paints the large score number inside the tooltip. drawTooltip also measures with it to
        // size the tooltip.
        titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = ResourcesCompat.getFont(context, FontIds.valueFont)
            textSize = titleTextSize
            color = accentColor
        }

        // Fills both the tooltip arrow and the rounded label band beneath the value row.
        tooltipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = accentColor
        }

        lowSegmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lowScoreColor
            style = Paint.Style.FILL
        }
        fairSegmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fairScoreColor
            style = Paint.Style.FILL
        }
        goodSegmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = goodScoreColor
            style = Paint.Style.FILL
        }
        veryGoodSegmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = veryGoodScoreColor
            style = Paint.Style.FILL
        }
        excellentSegmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = excellentScoreColor
            style = Paint.Style.FILL
        }
    }

    /**
     * Keeps the default measurement and then recomputes the geometry from it, so the bar follows
     * any size change before the next draw.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Maps 1000 score points onto the full width. For example, a measured width of 1080 px
        // gives 1.08 px per point, so score 500 lands at x = 540.
        pixelScale = measuredWidth / 1000f
        // The bar is markerPadding tall and sits bottomPadding above the bottom edge, which leaves
        // the space below for the label rows.
        barTop = measuredHeight - markerPadding - bottomPadding
        barBottom = measuredHeight - bottomPadding
    }

    /**
     * These vals are initialised during construction, before any measure pass, so onMeasure can
     * read them safely.
     */
    private val markerPadding = AndroidUtils.dpToPx(8f)
    private val edgeInset = AndroidUtils.dpToPx(4f)
    private val bottomPadding = AndroidUtils.dpToPx(40f)
    private val tickLength = AndroidUtils.dpToPx(5f)
    private val strokeWidth = AndroidUtils.dpToPx(1f)
    /**
     * Height from the view bottom to the tick baseline: the bar, its bottom gap, one tick length
     * and one stroke width. The ticks therefore start a tick length plus a stroke above barTop.
     */
    private val bottomInset = markerPadding + bottomPadding + tickLength + strokeWidth
    /**
     * Property initialisers run at construction, when measuredWidth and measuredHeight are 0.
     * These values are placeholders until onMeasure replaces them.
     */
    private var pixelScale: Float = measuredWidth / 1000f
    private  var barTop: Float = measuredHeight - markerPadding - bottomPadding
    private var barBottom: Float = measuredHeight - bottomPadding
    /**
     * Overwritten with a clamped value by the marker draw methods on every frame. drawScoreLabels
     * and drawTooltip then read the result.
     */
    private var currentMarkerX: Float = currentHealthScore * pixelScale
    private var averageMarkerX: Float = averageHealthScore * pixelScale
    /**
     * Scratch geometry, reset on each draw, so that onDraw allocates no rects or paths for the
     * bar.
     */
    private val barRect: RectF = RectF()
    private val barPath: Path = Path()
    private val lowSegmentRect: RectF = RectF()
    private val fairSegmentRect: RectF = RectF()
    private val goodSegmentRect: RectF = RectF()
    private val veryGoodSegmentRect: RectF = RectF()
    private val excellentSegmentRect: RectF = RectF()
    private val excellentPath = Path()
    private val excellentRect: RectF = RectF()
    /**
     * Stroke paint for the ticks. It shares gridColor with the inner dot of the average marker.
     */
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.gridColor)
        style = Paint.Style.STROKE
        strokeWidth = AndroidUtils.dpToPx(1f)
    }
    /**
     * drawCurrentMarker draws the white shadowed disc at this radius, under the smaller accent
     * disc. It is also the clamp margin that keeps the current marker inside the view.
     */
    private val currentMarkerRadius = AndroidUtils.dpToPx(11f)
    /**
     * shadowColor is read here. This initialiser comes after the init block, so the styled colour
     * is already set.
     */
    private val currentMarkerHaloPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(android.R.color.white)
        style = Paint.Style.FILL
        setShadowLayer(15f, 0f, 0f, shadowColor)
    }
    /**
     * Radius of the accent disc of the current marker. It is also the white halo radius and clamp
     * margin of the average marker.
     */
    private val currentMarkerHaloRadius = AndroidUtils.dpToPx(7.5f)
    private val averageMarkerHaloRadius = currentMarkerHaloRadius
    private val averageMarkerHaloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(android.R.color.white)
        style = Paint.Style.FILL
        setShadowLayer(10f, 0f, 0f, shadowColor)
    }
    private val averageMarkerRadius = AndroidUtils.dpToPx(5f)
    private val averageMarkerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.gridColor)
        style = Paint.Style.FILL
    }

    /**
     * Used for the low and excellent end labels. textAlign on this paint is changed on every call,
     * so each draw sets it first.
     */
    private val scoreLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = ResourcesCompat.getFont(context, FontIds.labelFont)
        textSize = scoreTextSize
        color = context.getColor(ColorIds.labelTextColor)
    }
    private val averageLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = ResourcesCompat.getFont(context, FontIds.valueFont)
        textSize = scoreTextSize
        color = context.getColor(ColorIds.labelTextColor)
    }
    /**
     * Both offsets use scoreTextSize, which already holds its styled value because the init block
     * runs before these initialisers.
     */
    private val scoreLabelTopOffset = AndroidUtils.dpToPx(2f) + (scoreTextSize / 2f)
    private val averageLabelTopOffset = AndroidUtils.dpToPx(10f) + (scoreTextSize / 2f)
    private val tooltipGap = AndroidUtils.dpToPx(4f)
    /**
     * Places the tooltip's bottom edge tooltipGap above the top of the ticks: the tick baseline
     * inset plus one more tick length plus the gap.
     */
    private val tooltipBottomOffset = bottomInset + tickLength + tooltipGap
    private val tooltipRect: RectF = RectF()
    private val tooltipIconSize = AndroidUtils.dpToPx(28f)
    private val tooltipIconGap = AndroidUtils.dpToPx(4f)
    private val tooltipVerticalPadding = AndroidUtils.dpToPx(3.5f)
    private val tooltipLabelBottomGap = AndroidUtils.dpToPx(4.5f)
    private val tooltipHorizontalPadding = AndroidUtils.dpToPx(10f)
    private val tooltipArrowHeight = AndroidUtils.dpToPx(4f)
    private val tooltipArrowWidth = AndroidUtils.dpToPx(8f)
    private val tooltipBodyRect: RectF = RectF()
    private val tooltipArrowPath: Path = Path()
    private val tooltipIconRect: RectF = RectF()
    /**
     * Reused by drawTooltip to hold measured text heights that set the tooltip's row and band
     * sizes.
     */
    private val valueTextBounds = Rect()
    private val labelTextBounds = Rect()
    private val tooltipLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = ResourcesCompat.getFont(context, FontIds.tooltipFont)
        textSize = tooltipTextSize
        color = context.getColor(android.R.color.white)
    }

    /**
     * Builds the bar from five filled rectangles, placed by ScoreBand bounds times pixelScale,
     * plus a half-ellipse cap at each end.
     */
    private fun drawSegments(canvas: Canvas) {
        // Low segment

        barRect.set(
            edgeInset + (ScoreBand.LOW.range.lowerBound() * pixelScale), // Adjusted start position
            barTop,
            (ScoreBand.LOW.range.upperBound() * pixelScale),
            barBottom
        )
        canvas.drawRect(barRect, lowSegmentPaint)

        // The left cap is a half ellipse in an oval from x = 0 to 2·edgeInset+1. It sweeps 180°
        // from the bottom (90°) through the left (180°) to the top. The extra pixel makes it
        // overlap the first rectangle.
        barPath.rewind()
        barPath.moveTo(edgeInset + 1f, barTop)
        lowSegmentRect.set(
            0f,
            barTop,
            (edgeInset * 2f) + 1f,
            barBottom
        )
        // arcTo without forceMoveTo joins the moveTo point to the arc start with a line, and
        // close() then seals the cap shape.
        barPath.arcTo(lowSegmentRect, 90f, 180f)

        barPath.close()
        canvas.drawPath(barPath, lowSegmentPaint)

        // Fair segment
        fairSegmentRect.set(
            (barRect.right),
            barTop,
            (ScoreBand.FAIR.range.upperBound() * pixelScale),
            barBottom
        )
        // Every later segment starts at the previous rectangle's right edge, so the bar has no
        // gaps whatever lower bounds ScoreBand reports. Only the upper bounds are read.
        canvas.drawRect(fairSegmentRect, fairSegmentPaint)

        // Good segment
        goodSegmentRect.set(
            (fairSegmentRect.right),
            barTop,
            (ScoreBand.GOOD.range.upperBound() * pixelScale),
            barBottom
        )
        canvas.drawRect(goodSegmentRect, goodSegmentPaint)

        // Very good segment
        veryGoodSegmentRect.set(
            (goodSegmentRect.right),
            barTop,
            (ScoreBand.VERY_GOOD.range.upperBound() * pixelScale),
            barBottom
        )
        canvas.drawRect(veryGoodSegmentRect, veryGoodSegmentPaint)

        // Excellent segment
        excellentSegmentRect.set(
            (veryGoodSegmentRect.right),
            barTop,
            measuredWidth.toFloat() - edgeInset,
            barBottom
        )
        // The excellent segment ends edgeInset short of the width rather than at its band's upper
        // bound, which leaves room for the right cap.
        canvas.drawRect(excellentSegmentRect, excellentSegmentPaint)

        // High end of Excellent segment with rounded corner
        excellentPath.rewind()
        // Mirror of the left cap: the oval spans from width−2·edgeInset−1 to width, and the arc
        // sweeps from the top (−90°) through the right edge to the bottom.
        excellentPath.moveTo(measuredWidth - edgeInset - 1f, barTop)

        excellentRect.set(
            measuredWidth.toFloat() - (edgeInset * 2) - 1f,
            barTop,
            measuredWidth.toFloat(),
            barBottom
        )
        excellentPath.arcTo(excellentRect, -90f, 180f)

        excellentPath.close()
        canvas.drawPath(excellentPath, excellentSegmentPaint)
    }

    /**
     * Draws two text rows under the bar: scores on the first and band names on the second. The low
     * label is pinned left, the excellent label right, and the average score and label are centred
     * on averageMarkerX, so drawAverageMarker must run first.
     */
    private fun drawScoreLabels(canvas: Canvas) {
        val lowScore = ScoreBand.LOW.range.lowerBound().toString()
        val lowScoreWidth = scoreLabelPaint.measureText(lowScore)
        val lowLabel = context.getString(StringIds.summaryScoreLow).uppercase(Locale.getDefault())
        val lowLabelWidth = scoreLabelPaint.measureText(lowLabel)
        val excellentScore = ScoreBand.EXCELLENT.range.upperBound().toString()
        val excellentScoreWidth = scoreLabelPaint.measureText(excellentScore)
        // Left-aligned at width minus the text width, so the text ends exactly at the right edge.
        // The low texts do the opposite: they are right-aligned at their own width, which starts
        // them at x = 0.
        val excellentScoreX = measuredWidth - excellentScoreWidth
        val excellentLabel = context.getString(StringIds.summaryScoreExcellent).uppercase(Locale.getDefault())
        val excellentLabelWidth = scoreLabelPaint.measureText(excellentLabel)
        val excellentLabelX = measuredWidth - excellentLabelWidth
        val averageScore = averageHealthScore.toString()
        val averageScoreWidth = averageLabelPaint.measureText(averageScore)
        val averageLabel = context.getString(StringIds.revelationAverageScore).uppercase(Locale.getDefault())
        val averageLabelWidth = averageLabelPaint.measureText(averageLabel)

        val averageScoreX = averageMarkerX
        // The same two baselines serve both the end labels and the average labels, which is why
        // overlap between them is tested below.
        val averageScoreY = barBottom + scoreLabelTopOffset + scoreLabelPaint.textSize
        val averageLabelY = barBottom + scoreLabelTopOffset + averageLabelTopOffset + scoreLabelPaint.textSize
        // Normal case: the centred average label clears both end labels, so all six texts are
        // drawn.
        if ((averageMarkerX + (averageLabelWidth / 2)) < excellentLabelX && ((averageMarkerX - (averageLabelWidth / 2)) > lowLabelWidth)) {
            averageLabelPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(averageScore, averageScoreX, averageScoreY, averageLabelPaint)
            canvas.drawText(averageLabel, averageScoreX, averageLabelY, averageLabelPaint)
            // Paints are shared between calls and keep their alignment, so the alignment is set
            // before every drawText.
            scoreLabelPaint.textAlign = Paint.Align.LEFT
            canvas.drawText(excellentScore, excellentScoreX, averageScoreY, scoreLabelPaint)
            canvas.drawText(excellentLabel, excellentLabelX, averageLabelY, scoreLabelPaint)
            scoreLabelPaint.textAlign = Paint.Align.RIGHT
            canvas.drawText(lowScore, lowScoreWidth, averageScoreY, scoreLabelPaint)
            canvas.drawText(lowLabel, lowLabelWidth, averageLabelY, scoreLabelPaint)
        } else {
            // Average label collides with the excellent label on the right
            if ((averageMarkerX + (averageLabelWidth / 2)) >= excellentLabelX) {
                // On a right collision the average label is right-aligned to the right edge of the
                // average number. For example, with width 1000, marker 950, score width 30 and
                // excellent score width 40, the edge is 965. That is greater than 960, so the
                // excellent score is dropped.
                val averageLabelRight = averageMarkerX + (averageScoreWidth / 2)
                if (averageLabelRight <= excellentScoreX) {
                    scoreLabelPaint.textAlign = Paint.Align.LEFT
                    canvas.drawText(excellentScore, excellentScoreX, averageScoreY, scoreLabelPaint)
                    averageLabelPaint.textAlign = Paint.Align.CENTER
                    canvas.drawText(averageScore, averageScoreX, averageScoreY, averageLabelPaint)
                    averageLabelPaint.textAlign = Paint.Align.RIGHT
                    canvas.drawText(averageLabel, averageLabelRight, averageLabelY, averageLabelPaint)
                } else if (averageLabelRight <= measuredWidth) {
                    averageLabelPaint.textAlign = Paint.Align.CENTER
                    canvas.drawText(averageScore, averageScoreX, averageScoreY, averageLabelPaint)
                    averageLabelPaint.textAlign = Paint.Align.RIGHT
                    canvas.drawText(averageLabel, averageLabelRight, averageLabelY, averageLabelPaint)
                } else {
                    // Past the right edge, both average texts are pinned right-aligned at the view
                    // width.
                    averageLabelPaint.textAlign = Paint.Align.RIGHT
                    canvas.drawText(averageScore, measuredWidth.toFloat(), averageScoreY, averageLabelPaint)
                    canvas.drawText(averageLabel, measuredWidth.toFloat(), averageLabelY, averageLabelPaint)
                }
                // The low end label is still drawn, because this branch handles only the
                // right-hand collision.
                scoreLabelPaint.textAlign = Paint.Align.RIGHT
                canvas.drawText(lowScore, lowScoreWidth, averageScoreY, scoreLabelPaint)
                canvas.drawText(lowLabel, lowLabelWidth, averageLabelY, scoreLabelPaint)
            }
            // Average label collides with the low label on the left
            if ((averageMarkerX - (averageLabelWidth / 2)) <= lowLabelWidth) {
                // Mirror of the right-hand logic: the label is left-aligned to the average
                // number's left edge, then falls back to dropping the low score, then to pinning
                // at x = 0.
                val averageLabelLeft = averageMarkerX - (averageScoreWidth / 2)
                if (averageLabelLeft >= lowScoreWidth) {
                    scoreLabelPaint.textAlign = Paint.Align.RIGHT
                    canvas.drawText(lowScore, lowScoreWidth, averageScoreY, scoreLabelPaint)
                    averageLabelPaint.textAlign = Paint.Align.CENTER
                    canvas.drawText(averageScore, averageScoreX, averageScoreY, averageLabelPaint)
                    averageLabelPaint.textAlign = Paint.Align.LEFT
                    canvas.drawText(averageLabel, averageLabelLeft, averageLabelY, averageLabelPaint)
                } else if (averageLabelLeft >= 0f) {
                    averageLabelPaint.textAlign = Paint.Align.CENTER
                    canvas.drawText(averageScore, averageScoreX, averageScoreY, averageLabelPaint)
                    averageLabelPaint.textAlign = Paint.Align.LEFT
                    canvas.drawText(averageLabel, averageLabelLeft, averageLabelY, averageLabelPaint)
                } else {
                    averageLabelPaint.textAlign = Paint.Align.LEFT
                    canvas.drawText(averageScore, 0f, averageScoreY, averageLabelPaint)
                    canvas.drawText(averageLabel, 0f, averageLabelY, averageLabelPaint)
                }
                // The excellent end label is still drawn, because this branch handles only the
                // left-hand collision.
                scoreLabelPaint.textAlign = Paint.Align.LEFT
                canvas.drawText(excellentScore, excellentScoreX, averageScoreY, scoreLabelPaint)
                canvas.drawText(excellentLabel, excellentLabelX, averageLabelY, scoreLabelPaint)
            }
        }
    }

    /**
     * Computes averageMarkerX from the score, clamps it and stores it in the field so
     * drawScoreLabels can align the average text under it.
     */
    private fun drawAverageMarker(canvas: Canvas) {
        averageMarkerX = averageHealthScore * pixelScale
        // The clamp keeps the whole halo visible. For example, with width 1000 px and halo radius
        // 15 px, a score of 995 maps to 995 > 985, so x becomes 985.
        if (averageMarkerX > measuredWidth - averageMarkerHaloRadius) {
            averageMarkerX = measuredWidth - averageMarkerHaloRadius
        } else if (averageMarkerX < averageMarkerHaloRadius) {
            averageMarkerX = averageMarkerHaloRadius
        }
        // Both circles are centred on the bar's vertical midline: a white shadowed halo, then a
        // smaller gridColor dot.
        canvas.drawCircle(averageMarkerX, barBottom - markerPadding / 2f, averageMarkerHaloRadius, averageMarkerHaloPaint)
        canvas.drawCircle(averageMarkerX, barBottom - markerPadding / 2f, averageMarkerRadius, averageMarkerPaint)
    }
    /**
     * Like the average marker, but it clamps by the larger white disc radius and stores
     * currentMarkerX for drawTooltip.
     */
    private fun drawCurrentMarker(canvas: Canvas) {
        currentMarkerX = currentHealthScore * pixelScale
        if (currentMarkerX > measuredWidth - currentMarkerRadius) {
            currentMarkerX = measuredWidth - currentMarkerRadius
        } else if (currentMarkerX < currentMarkerRadius) {
            currentMarkerX = currentMarkerRadius
        }
        // White shadowed disc at 11 dp first, then the 7.5 dp accent disc over it.
        canvas.drawCircle(currentMarkerX, barBottom - markerPadding / 2f, currentMarkerRadius , currentMarkerHaloPaint)
        canvas.drawCircle(currentMarkerX, barBottom - markerPadding / 2f, currentMarkerHaloRadius, currentMarkerPaint)
    }

    /**
     * Draws short vertical ticks above the bar: one at each 100-point step from 100 to 900, plus
     * one 2 dp inside each edge.
     */
    private fun drawTicks(canvas: Canvas) {
        for (i in 1..9) {
            // Each tick runs upward from the tick baseline by tickLength, in the gap between the
            // bar and the tooltip.
            canvas.drawLine(i * 100f * pixelScale, measuredHeight - bottomInset,
                i * 100f * pixelScale, measuredHeight - bottomInset - tickLength, gridPaint)
        }
        // Draw first tick at the start of the bar
        canvas.drawLine(AndroidUtils.dpToPx(2f), measuredHeight - bottomInset,
            AndroidUtils.dpToPx(2f), measuredHeight - bottomInset - tickLength, gridPaint)
        // Draw last tick at the end of the bar
        canvas.drawLine(measuredWidth - AndroidUtils.dpToPx(2f), measuredHeight - bottomInset,
            measuredWidth - AndroidUtils.dpToPx(2f), measuredHeight - bottomInset - tickLength, gridPaint)
    }

    /**
     * Sizes a tooltip to fit its content, anchors it above currentMarkerX with a downward arrow,
     * then draws the label band, the tinted icon and the score number.
     */
    private fun drawTooltip(canvas: Canvas) {
        val labelRes = ScoreResolver.getPhysicalHealthScoreRes(currentHealthScore)
        // The band name comes from ScoreResolver for the current score and is uppercased in the
        // default locale.
        val label = labelRes?.let { context.getString(it).uppercase(Locale.getDefault()) }.orEmpty()
        val valueText = currentHealthScore.toString()

        tooltipLabelPaint.getTextBounds(label, 0, label.length, labelTextBounds)
        titlePaint.getTextBounds(valueText, 0, valueText.length, valueTextBounds)

        val labelWidth = tooltipLabelPaint.measureText(label)
        // Width is the wider of the padded label and the icon-gap-number group. For example, label
        // 60 + 2·20 padding = 100 against number 50 + icon 56 + gap 8 = 114 gives 114.
        val tooltipWidth = maxOf(
            labelWidth + (tooltipHorizontalPadding * 2),
            titlePaint.measureText(currentHealthScore.toString()) + tooltipIconSize + tooltipIconGap
        )
        // The top row holds the icon and the number and is as tall as the taller of them, plus
        // vertical padding on both sides.
        val tooltipRowHeight = maxOf(tooltipIconSize + (tooltipVerticalPadding * 2), valueTextBounds.height() + (tooltipVerticalPadding * 2))
        // Total height is the row, the label band (text height plus a gap above and below) and the
        // arrow.
        val tooltipHeight = tooltipRowHeight + (labelTextBounds.height() + (tooltipLabelBottomGap * 2)) + tooltipArrowHeight

        // Three placements. Near the left edge the tooltip starts at the marker and extends right,
        // near the right edge it ends at the marker, and otherwise it is centred. For example,
        // marker 40 with width 114 gives 40−57 ≤ 0, so the rect spans 40..154.
        when {
            ((currentMarkerX - (tooltipWidth / 2f)) <= 0) -> {
                tooltipRect.set(
                    currentMarkerX,
                    measuredHeight - tooltipBottomOffset - tooltipHeight,
                    currentMarkerX + tooltipWidth,
                    measuredHeight - tooltipBottomOffset
                )
                tooltipArrowPath.rewind()
                // In edge placements the arrow is a right triangle whose vertical side lies on the
                // marker line, which keeps the tip at the marker against the tooltip edge.
                tooltipArrowPath.moveTo(currentMarkerX, tooltipRect.bottom - 1f)
                tooltipArrowPath.lineTo(
                    currentMarkerX + (tooltipArrowWidth / 2f),
                    tooltipRect.bottom - tooltipArrowHeight - 1f
                )
                tooltipArrowPath.lineTo(currentMarkerX, tooltipRect.bottom - (tooltipArrowHeight * 2f))
                tooltipArrowPath.close()
            }
            ((currentMarkerX + (tooltipWidth / 2f)) >= measuredWidth) -> {
                tooltipRect.set(
                    currentMarkerX - tooltipWidth,
                    measuredHeight - tooltipBottomOffset - tooltipHeight,
                    currentMarkerX,
                    measuredHeight - tooltipBottomOffset
                )
                tooltipArrowPath.rewind()
                tooltipArrowPath.moveTo(currentMarkerX, tooltipRect.bottom - 1f)
                tooltipArrowPath.lineTo(currentMarkerX, tooltipRect.bottom - (tooltipArrowHeight * 2f))
                tooltipArrowPath.lineTo(currentMarkerX - (tooltipArrowWidth / 2f), tooltipRect.bottom - tooltipArrowHeight - 1f)
                tooltipArrowPath.close()
            }
            else -> {
                // Centred placement uses a symmetric arrow with its tip at the tooltip bottom and
                // its base arrowHeight+1 above.
                tooltipRect.set(
                    currentMarkerX - (tooltipWidth / 2f),
                    measuredHeight - tooltipBottomOffset - tooltipHeight,
                    currentMarkerX + (tooltipWidth / 2f),
                    measuredHeight - tooltipBottomOffset
                )
                tooltipArrowPath.rewind()
                tooltipArrowPath.moveTo(currentMarkerX, tooltipRect.bottom)
                tooltipArrowPath.lineTo(
                    currentMarkerX + (tooltipArrowWidth / 2f),
                    tooltipRect.bottom - tooltipArrowHeight - 1f
                )
                tooltipArrowPath.lineTo(
                    currentMarkerX - (tooltipArrowWidth / 2f),
                    tooltipRect.bottom - tooltipArrowHeight - 1f
                )
                tooltipArrowPath.close()
            }
        }
        // The arrow and body are drawn before the text and icon so that those appear on top.
        canvas.drawPath(tooltipArrowPath, tooltipPaint)
        // Only the label band just above the arrow is filled and rounded. The icon and number row
        // above it is drawn without a background.
        tooltipBodyRect.set(
            tooltipRect.left,
            tooltipRect.bottom - tooltipArrowHeight - (labelTextBounds.height() + (tooltipLabelBottomGap * 2)),
            tooltipRect.right,
            tooltipRect.bottom - tooltipArrowHeight
        )
        canvas.drawRoundRect(
            tooltipBodyRect,
            AndroidUtils.dpToPx(5f),
            AndroidUtils.dpToPx(5f),
            tooltipPaint
        )

        // Centres the padded label width within the tooltip. Adding the padding back at drawText
        // puts the text start at the centred position.
        val labelX = tooltipRect.left + ((tooltipRect.width() - (labelWidth + (tooltipHorizontalPadding * 2))) / 2f)
        val labelY = tooltipRect.bottom - tooltipArrowHeight - tooltipLabelBottomGap
        canvas.drawText(label, labelX + tooltipHorizontalPadding, labelY, tooltipLabelPaint)

        val totalValueWidth = titlePaint.measureText(currentHealthScore.toString()) + tooltipIconSize + tooltipIconGap
        // Centres the icon-gap-number group horizontally, whichever of the two widths set the
        // tooltip width.
        val iconLeft = tooltipRect.left + ((tooltipRect.width() - totalValueWidth) / 2f)
        // Vertically centres the icon within the row when the number's text height makes the row
        // taller than the padded icon.
        val iconTop = tooltipRect.top + (tooltipRowHeight - (tooltipIconSize + (tooltipVerticalPadding * 2))) / 2f + tooltipVerticalPadding
        tooltipIconRect.set(
            iconLeft,
            iconTop,
            iconLeft + tooltipIconSize,
            iconTop + tooltipIconSize
        )
        // Drawable bounds are integer, so the float rect is rounded before the icon is placed.
        val drawBounds = Rect()
        tooltipIconRect.round(drawBounds)
        icon?.bounds = drawBounds
        icon?.draw(canvas)

        val valueTextX = iconLeft + tooltipIconSize + tooltipIconGap
        // The baseline is approximated as the row top plus padding, plus centring slack, plus the
        // text bounds height.
        val valueTextY = tooltipRect.top + tooltipVerticalPadding + ((tooltipRowHeight - (valueTextBounds.height() + (tooltipVerticalPadding * 2))) / 2f) + valueTextBounds.height()
        canvas.drawText(currentHealthScore.toString(), valueTextX, valueTextY, titlePaint)
    }

    /**
     * Drawing order matters: the marker methods update the x fields that the labels and tooltip
     * read afterwards.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawSegments(canvas)
        drawTicks(canvas)

        // Scores below 0 or above 1000 leave only the empty bar and ticks. For example,
        // currentHealthScore = 1001 skips all four remaining steps.
        if (averageHealthScore < 0 || averageHealthScore >= 1001 ||
            currentHealthScore < 0 || currentHealthScore >= 1001) return

        drawAverageMarker(canvas)
        drawCurrentMarker(canvas)

        // Labels and tooltip go last so they paint over the markers and bar where they overlap.
        drawScoreLabels(canvas)
        drawTooltip(canvas)
    }
}
