/*
 * Describes a custom HTTP call assembled in code; every property has a default, so callers set
 * only what differs.
 */
package com.fenveria.network.model

data class CustomCallNetwork(
    val url: String = "",
    val headers: Map<String, String> = mapOf(),
    val queryParams: Map<String, String> = mapOf(),
    val body: Any? = null,
    val fields: Map<String, String> = mapOf(),
    val verb: Verb = Verb.GET,
    val authHeader: Boolean = false
) {

    enum class Verb {
        GET, POST, DELETE
    }
}
