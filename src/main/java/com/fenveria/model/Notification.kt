/*
 * Pairs a drawable id, exposed as icon, with a title and optional content text.
 */
package com.fenveria.model

class Notification(
    drawableId: Int,
    title: String,
    val content: String? = null
) {
    val icon = drawableId
    val title = title
}
