package content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.DrawableRes2
import app.ui.holder.ActionHolder

/**
 * A button row; it is bound as an ActionHolder (title and click action).
 */
class ButtonViewHolder(view: View) : ActionHolder(view) {
    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): ButtonViewHolder = ButtonViewHolder(
            LayoutInflater.from(parent.context).inflate(DrawableRes2.actionItemLayout, parent, false)
        )
    }
}
