/*
 * A Toolbar that inflates its own ConstraintLayout content: two action buttons, a back button, a
 * logo, and a title shown as text or as an image. Its setters switch these parts on and off.
 * Colors are read from styled XML attributes in the constructor and reapplied on every layout
 * pass, so background, title color and icon tint replace any values set on the toolbar between
 * layouts. The back button and logo exclude each other, since setting either one non-null hides
 * the other. Title text and title image also exclude each other.
 */
package com.ralnoto.tracker.shared.features

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.ToolbarBinder
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.StyleableIds
import com.ralnoto.tracker.legacy.common.BrandingHelper
import com.ralnoto.tracker.legacy.utils.ViewUtils

class CustomToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : Toolbar(context, attrs, defStyle) {

  private val button1Icon: ImageView
  private val button2Icon: ImageView
  private val backButtonIcon: ImageView
  private val logoIcon: ImageView
  private val titleText: TextView
  private val titleImage: ImageView

  /**
   * These black defaults remain only when the view is built without attrs, because
   * readStyleAttributes then reads nothing.
   */
  private var titleColor: Int = Color.BLACK
  private var iconColor: Int = Color.BLACK
  private var backgroundColor: Int = Color.BLACK

  init {
    // Inflated with attachToRoot false so the returned view is the ConstraintLayout root itself,
    // which is then added as a child below.
    val layoutView = LayoutInflater.from(context).inflate(DrawableRes2.toolbarLayout, this, false) as ConstraintLayout
    button1Icon = layoutView.findViewById(IdRes.tbButton1Iv)
    button2Icon = layoutView.findViewById(IdRes.tbButton2Iv)
    backButtonIcon = layoutView.findViewById(IdRes.tbBackButtonIv)
    logoIcon = layoutView.findViewById(IdRes.tbLogoIv)
    titleText = layoutView.findViewById(IdRes.tbTitleTv)
    titleImage = layoutView.findViewById(IdRes.tbTitleIv)

    addView(layoutView)
    readStyleAttributes(context, attrs)
  }

  private fun readStyleAttributes(context: Context?, attrs: AttributeSet?) {
    if (attrs != null && context != null) {
      val a = context.obtainStyledAttributes(attrs, StyleableIds.CustomToolbar)
      // Each color takes the default of its ColorStateList. A missing background falls back to the
      // branding task color and a missing icon color to white; title color falls back to
      // defaultTitleColor, which is white when that attribute is also missing.
      backgroundColor = a.getColorStateList(StyleableIds.CustomToolbar_backgroundColor)?.defaultColor
              ?: BrandingHelper.getTaskColor(context)
      iconColor = a.getColorStateList(StyleableIds.CustomToolbar_iconColor)?.defaultColor
              ?: ContextCompat.getColor(context, android.R.color.white)
      val defaultTitleColor = a.getColorStateList(StyleableIds.CustomToolbar_defaultTitleColor)?.defaultColor
              ?: ContextCompat.getColor(context, android.R.color.white)
      titleColor = a.getColorStateList(StyleableIds.CustomToolbar_titleColor)?.defaultColor
              ?: defaultTitleColor
      // The TypedArray is recycled only after all four colors are read.
      a.recycle()
    }
  }

  fun setButtons(button1: ToolbarBinder.ToolbarButton?, button2: ToolbarBinder.ToolbarButton?) {
    button1?.let {
      button1Icon.setImageDrawable(it.icon)
      button1Icon.setOnClickListener { _ -> button1.action.invoke() }
    }
    button2?.let {
      button2Icon.setImageDrawable(it.icon)
      button2Icon.setOnClickListener { _ -> button2.action.invoke() }
    }
    // A null button is hidden, but it keeps its previous icon and click listener.
    button1Icon.setVisibility(if (button1 != null) View.VISIBLE else View.GONE)
    button2Icon.setVisibility(if (button2 != null) View.VISIBLE else View.GONE)
    // The layout pass this requests reaches onLayout, which tints the new icons.
    requestLayout()
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    setBackgroundColor(backgroundColor)
    setTitleTextColor(titleColor)

    // Reapply icons tint
    (listOf(
            button1Icon,
            button2Icon,
            backButtonIcon
    )).forEach {
      // Only these three icons are tinted; the logo and title image keep their own colors.
      it.drawable?.let { drawable ->
        ViewUtils.tintDrawableSimple(drawable, iconColor)
      }
    }
  }

  fun setBackButton(button: ToolbarBinder.ToolbarButton?) {
    button?.let {
      backButtonIcon.setImageDrawable(it.icon)
      backButtonIcon.setOnClickListener { _ -> button.action.invoke() }
      // A non-null back button hides the logo, mirroring setLogoDrawable.
      logoIcon.setVisibility(View.GONE)
    }
    backButtonIcon.setVisibility(if (button != null) View.VISIBLE else View.GONE)
    requestLayout()
  }

  fun setImageTitle(drawable: Drawable?) {
    titleImage.setImageDrawable(drawable)
    titleText.setVisibility(View.GONE)
    titleImage.setVisibility(View.VISIBLE)
  }

  fun setLogoDrawable(drawable: Drawable?) {
    drawable?.let {
      logoIcon.setImageDrawable(it)
      backButtonIcon.setVisibility(View.GONE)
    }
    // A null drawable hides the logo but leaves the back button as it was.
    logoIcon.setVisibility(if (drawable != null) View.VISIBLE else View.GONE)
    requestLayout()

  }


  fun setStringResTitle(@StringRes resource: Int?) {
    // A null resource keeps the previous text, yet the text view is still shown.
    resource?.let {
      titleText.setText(it)
    }
    titleText.setVisibility(View.VISIBLE)
    titleImage.setVisibility(View.GONE)
  }

  fun setTextTitle(title: String) {
    titleText.setText(title)
    titleText.setVisibility(View.VISIBLE)
    titleImage.setVisibility(View.GONE)
  }
}
