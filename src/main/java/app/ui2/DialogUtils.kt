/*
 * Gives a dialog fragment's window a transparent background, the given gravity, and a width equal
 * to the real screen width minus 40dp.
 */
@file:JvmName("DialogUtils")

package app.ui2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import app.common.AndroidUtils
import com.ralnoto.tracker.legacy.utils.ViewUtils

fun DialogFragment.styleDialog(alignment: Int) {
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog?.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
    val layoutParams = dialog?.window?.attributes

    // Once the attributes are written back, this gravity replaces the TOP|CENTER_HORIZONTAL set
    // above. The width stays unchanged when no activity is attached.
    layoutParams?.gravity = alignment
    val context = activity
    context?.let {
        val realSize = ViewUtils.getRealScreenSize(context)
        val marginPx = AndroidUtils.dpToPxInt(40)
        layoutParams?.width = realSize.x - marginPx
    }

    dialog?.window?.attributes = layoutParams
}
