/*
 * Defines how an activity finds its toolbar and sets its title, top bar and navigation buttons;
 * bind only delegates to findToolbar unless an implementer overrides it.
 */
package app.core

import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

interface ToolbarBinder {

    class ToolbarButton(val icon: Drawable?, val action: () -> Unit)

    fun findToolbar(activity: AppCompatActivity): Toolbar?

    /**
     * The activity's toolbar; same as findToolbar.
     */
    fun bind(activity: AppCompatActivity): Toolbar? = findToolbar(activity)

    fun setTitle(activity: AppCompatActivity, title: String)

    /**
     * Every parameter after activity has a default, so callers pass only what they need.
     */
    fun setupTopBar(
        activity: AppCompatActivity,
        titleRes: Int? = null,
        icon: Drawable? = null,
        button: ToolbarButton? = null,
        showBack: Boolean = false
    )

    fun setupNavigation(activity: AppCompatActivity, leftButton: ToolbarButton?, rightButton: ToolbarButton?)

}
