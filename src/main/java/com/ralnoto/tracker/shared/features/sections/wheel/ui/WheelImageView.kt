/*
 * Builds a square wheel image from a WheelUiModel using brand theme styles, then maps touches on
 * it to sector clicks. Nothing is drawn from the model until setup runs. Setup calls loadSectors,
 * which resolves each sector's colour attribute to a style and reads the wheel and text styles
 * into SectorProps. It then sets either a HealthscoreWheelDrawable or, when disabled, a static
 * drawable. The touch listener then finds the sector under the finger, dispatches a click and
 * updates the highlight. Click dispatch and highlighting share state only through the drawable's
 * highlightedSector, and sectorsClickable gates all touch handling.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import app.R
import app.model.WheelSector
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.logException
import drawables.HealthscoreWheelDrawable
import fm.WheelUiModel

open class WheelImageView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * When false, the touch listener returns false at once, so no click, highlight or sector
     * dispatch happens and events are not consumed.
     */
    private var sectorsClickable = true

    data class WheelSectorStyle(
            val style: Int,
            val fillPercent: Float?
    )

    /**
     * Setting this only flips the field; it takes effect from the next touch event and does not
     * change the drawable.
     */
    var areSectorsClickable: Boolean
        get() = sectorsClickable
        set(value) {
            sectorsClickable = value
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WheelImageViewStyleable, defStyleAttr, 0)
        // The enabled attribute defaults to the view's current state; isEnabled is read again only
        // in loadSectors, so changing it after setup keeps the old drawable until setup runs
        // again.
        isEnabled = a.getBoolean(R.styleable.WheelImageViewStyleable_enabled, isEnabled)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored: a measured width of 600 px always yields 600 x 600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keep the wheel square
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

    /**
     * Clears the highlight when the finger is over a different sector (or none) or the gesture
     * ends, but sets a new one only on ACTION_DOWN. Dragging from sector 2 into sector 3 therefore
     * clears the highlight without highlighting 3.
     */
    private fun highlightSector(sectorIndex: Int, event: MotionEvent) {
        if (sectorIndex != (drawable as HealthscoreWheelDrawable).highlightedSector || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_OUTSIDE) {
            (drawable as HealthscoreWheelDrawable).clearHighlight()
        }
        if (sectorIndex != -1) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                (drawable as HealthscoreWheelDrawable).highlight(sectorIndex)
            }
        }
    }

    /**
     * Uses the highlighted sector, not the one under the finger at release, so it must run before
     * highlightSector clears it on ACTION_UP; getOrNull ignores indexes beyond the model's sector
     * list.
     */
    private fun dispatchSectorClick(event: MotionEvent, wheelUiModel: WheelUiModel, onSectorClick: (WheelSector) -> Unit) {
        val sectorIndex = (drawable as HealthscoreWheelDrawable).highlightedSector
        if (event.action == MotionEvent.ACTION_UP) {
            if (sectorIndex != -1) {
                (wheelUiModel.sectors.getOrNull(sectorIndex))
                        ?.also { onSectorClick(it.sector) }
            }
        }
    }

    private fun loadSectors(wheelUiModel: WheelUiModel, brandManager: BrandTheme) {
        // Any failure while reading styles or building the drawable is logged, and the view keeps
        // whatever drawable it had.
        try {
            // Each sector's colorAttr is resolved through the brand theme to a style resource id;
            // fillPercent is passed through unchanged.
            val sectorStyles = wheelUiModel.sectors
                    .map { sectorModel ->
                        WheelSectorStyle(
                                brandManager.getAttrResId(context, sectorModel.colorAttr),
                                sectorModel.fillPercent
                        )
                    }
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            val customListStyle = brandManager.getAttrResId(context, R.attr.brandWheelStyle)

            val a = ContextWrapper(context).theme.obtainStyledAttributes(customListStyle, R.styleable.BrandWheelStyleable)
            // Defaults when the brand style omits them: 25 percent width, a 90 degree start angle,
            // a light grey separator and a zero separator width.
            val sectorWidthPercent = a.getFloat(R.styleable.BrandWheelStyleable_sectorWidthPercent, 25f)
            val startAngle = a.getFloat(R.styleable.BrandWheelStyleable_startAngle, 90f)
            val textStyle = a.getResourceId(R.styleable.BrandWheelStyleable_textStyle, -1)
            val separatorColor = a.getColor(R.styleable.BrandWheelStyleable_separatorColor, Color.LTGRAY)
            val separatorWidth = a.getDimension(R.styleable.BrandWheelStyleable_separatorWidth, 0f)
            val iconPlaceHolderBackgroundColor = brandManager.getThemeColor(context, R.attr.iconPlaceholderBackgroundColor)
            a.recycle()

            val textStyleA = ContextWrapper(context).theme.obtainStyledAttributes(textStyle, R.styleable.TextStyleable)
            val textSize = textStyleA.getDimension(R.styleable.TextStyleable_textSize, -1f)
            val textColor = textStyleA.getColor(R.styleable.TextStyleable_textColor, Color.BLACK)
            val textFont = textStyleA.getResourceId(R.styleable.TextStyleable_fontFamily, -1)
            val textAllCaps = textStyleA.getBoolean(R.styleable.TextStyleable_textAllCaps, true)
            textStyleA.recycle()
            val textTypeface = ResourcesCompat.getFont(context, textFont)

            // The percentage is taken of the screen width, not the view width: 25 percent on a
            // 1080 px wide display gives 270 px.
            val sectorWidth = sectorWidthPercent * (context.resources.displayMetrics.widthPixels / 100f)
            // Sectors whose style cannot be read are dropped, so this list can be shorter than
            // wheelUiModel.sectors.
            val sectorProps = sectorStyles
                    .mapNotNull { createSectorProps(it) }

            setImageDrawable(if (isEnabled) {
                createDrawable(brandManager, sectorProps, separatorColor, sectorWidth, startAngle, iconPlaceHolderBackgroundColor, textSize, textColor, textTypeface, textAllCaps, separatorWidth)
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.wheel_disabled, null)
            })
        } catch (e: Throwable) {
            logException(e)
        }
    }

    /**
     * Reads one sector's brand style into SectorProps, or returns null on any exception. A missing
     * icon or iconPlaceholder leaves the id at -1, and Context.getDrawable(-1) throws
     * Resources.NotFoundException, so such a sector is dropped.
     */
    private fun createSectorProps(sectorStyle: WheelSectorStyle): HealthscoreWheelDrawable.SectorProps? {
        val sectorTypedArray = with(context) { obtainStyledAttributes(sectorStyle.style, R.styleable.BrandWheelSectorStyleable) }
        try {
            val label = sectorTypedArray.getString(R.styleable.BrandWheelSectorStyleable_label)
            val labelColor = sectorTypedArray.getColor(R.styleable.BrandWheelSectorStyleable_labelColor, Color.WHITE)
            val valueColor = sectorTypedArray.getColor(R.styleable.BrandWheelSectorStyleable_valueColor, Color.WHITE)
            val separatorColor = sectorTypedArray.getColor(R.styleable.BrandWheelSectorStyleable_separatorColor, Color.WHITE)
            val icon = sectorTypedArray.getResourceId(R.styleable.BrandWheelSectorStyleable_icon, -1)
            val iconPlaceholder = sectorTypedArray.getResourceId(R.styleable.BrandWheelSectorStyleable_iconPlaceholder, -1)
            val labelGravity = sectorTypedArray.getInt(R.styleable.BrandWheelSectorStyleable_labelGravity, Gravity.CENTER)
            val labelPadding = sectorTypedArray.getDimension(R.styleable.BrandWheelSectorStyleable_labelPadding, 0f)
            val iconPadding = sectorTypedArray.getDimension(R.styleable.BrandWheelSectorStyleable_iconPadding, 0f)
            val showRewards = sectorTypedArray.getBoolean(R.styleable.BrandWheelSectorStyleable_showRewards, true)
            return HealthscoreWheelDrawable.SectorProps(
                    label = label,
                    valueColor = valueColor,
                    labelColor = labelColor,
                    separatorColor = separatorColor,
                    iconDrawable = context.getDrawable(icon),
                    iconPlaceholderDrawable = context.getDrawable(iconPlaceholder),
                    labelGravity = labelGravity,
                    labelPadding = labelPadding,
                    iconPadding = iconPadding,
                    showRewards = showRewards,
                    fillPercent = sectorStyle.fillPercent
            )
        } catch (e: Exception) {
            logException(e)
            return null
        } finally {
            // Recycled on both the success and the failure path.
            sectorTypedArray.recycle()
        }
    }

    /**
     * Open so subclasses can return a different HealthscoreWheelDrawable built from the same
     * resolved values.
     */
    protected open fun createDrawable(
            brandManager: BrandTheme,
            sectorsProps: List<HealthscoreWheelDrawable.SectorProps>,
            separatorColor: Int,
            sectorWidth: Float,
            startAngle: Float,
            iconPalaceHolderBackgroundColor: Int,
            textSize: Float,
            textColor: Int,
            textFont: Typeface?,
            textAllCaps: Boolean,
            separatorWidth: Float
    ): HealthscoreWheelDrawable {
        return HealthscoreWheelDrawable(resources, sectorsProps, separatorColor, sectorWidth, startAngle, iconPalaceHolderBackgroundColor, LabelStyle(
                textSize,
                textColor,
                textFont,
                textAllCaps
        ), separatorWidth)
    }

    /**
     * Must be called before touches do anything. Each call reloads the drawable and replaces any
     * earlier touch listener.
     */
    fun setup(
            brandManager: BrandTheme,
            wheelUiModel: WheelUiModel,
            onSectorClick: (WheelSector) -> Unit
    ) {
        loadSectors(wheelUiModel, brandManager)
        setOnTouchListener { _, event ->
            if (!sectorsClickable) return@setOnTouchListener false
            // Called for every event that passes the clickable check, including moves, not only on
            // release.
            performClick()
            val sectorIndex =
                    if (isEnabled) drawable.let {
                        if (it is HealthscoreWheelDrawable) {
                            // Event coordinates are relative to the view and are handed straight
                            // to the drawable's own hit test.
                            it.sectorAt(PointF(event.x, event.y))
                        } else {
                            -1
                        }
                    }.also {
                        if (drawable is HealthscoreWheelDrawable) {
                            dispatchSectorClick(event, wheelUiModel, onSectorClick)
                            highlightSector(it, event)
                        }
                    } else -1
            // Returning false on an ACTION_DOWN outside every sector tells Android not to deliver
            // the rest of that gesture to this listener.
            sectorIndex != -1
        }
    }
}
