/*
 * Data for one list row: a title, an optional icon and a click action that receives a Context.
 */
package app.list.items

import android.content.Context
import android.graphics.drawable.Drawable

class ActionItem(
    val title: String,
    val icon: Drawable?,
    val action: (Context) -> Unit
) : ListItem
