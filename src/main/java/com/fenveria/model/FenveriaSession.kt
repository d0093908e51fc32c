/*
 * Session state made of an optional token and whether it refreshes automatically, which is enabled
 * by default.
 */
package com.fenveria.model

data class FenveriaSession(
        val token: Token?,
        val autoRefreshToken: Boolean = true
)
