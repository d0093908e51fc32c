package com.fenveria.points.data.models

/**
 * The member event a points booking was made for; eventDate is the ISO time of that event.
 */
data class CustomEvent(
    val eventDate: String? = null
)
