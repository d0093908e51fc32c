package com.ralnoto.tracker.legacy.utils

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/** This drawable tinted with color, as ViewUtils.tintDrawableSimple does it. */
fun Drawable.tintDrawableSimple(@ColorInt color: Int): Drawable = ViewUtils.tintDrawableSimple(this, color)
