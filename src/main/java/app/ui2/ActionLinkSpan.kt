/*
 * Turns a no-argument callback into a pressable link span whose click just invokes it.
 */
package app.ui2

import android.view.View

class ActionLinkSpan(normalColor: Int, pressedColor: Int, private val callback: () -> Unit): LinkTouchHandler.ClickableLinkSpan(normalColor, pressedColor) {
    override fun onClick(widget: View) {
        callback.invoke()
    }
}
