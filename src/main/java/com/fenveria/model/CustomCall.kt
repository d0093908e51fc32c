/*
 * Describes an HTTP request as an immutable value that can only be created through the nested
 * Builder, because the constructor is private. The builder collects the url, headers, query
 * parameters, either a body object or form fields, the verb and an auth-header flag. build then
 * checks that these fit together before it calls the constructor.
 */
package com.fenveria.model

import com.fenveria.core.UtcDateTypeAdapter
import com.google.gson.GsonBuilder
import java.util.Date

class CustomCall private constructor(
    val url: String,
    val headers: Map<String, String>,
    val queryParams: Map<String, String>,
    val body: Any?,
    val fields: Map<String, String>,
    val verb: Verb,
    val authHeader: Boolean = false
) {

    enum class Verb {
        GET, POST , DELETE
    }

    /**
     * Each setter returns the builder itself through apply, so calls chain. With no setters
     * called, the builder describes a GET with empty maps and no body.
     */
    data class Builder(
        private var url: String = "",
        private var headers: Map<String, String> = HashMap(),
        private var queryParams: Map<String, String> = HashMap(),
        private var body: Any? = null,
        private var fields: Map<String, String> = HashMap(),
        private var verb: Verb = Verb.GET,
        private var authHeader: Boolean = false
    ) {

        private val gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, UtcDateTypeAdapter()).create()

        fun authHeader(authHeader: Boolean) = apply { this.authHeader = authHeader }

        fun body(body: Any) = apply { this.body = body }

        /**
         * The checks run in order and the first failing rule throws. For example, a POST with a
         * url, empty fields and a null body fails the third check. DELETE is exempt from every
         * verb-specific rule, so it may carry a body, fields or query parameters.
         */
        @Throws(IllegalArgumentException::class)
        fun build(): CustomCall {
            if (fields.isNotEmpty() && body != null) {
                throw  IllegalArgumentException("body and fields can not be used in the same call")
            }
            if (url.isEmpty()) {
                throw IllegalArgumentException("url is mandatory")
            }
            if(fields.isEmpty() && body == null && verb == Verb.POST){
                throw IllegalArgumentException("POST call should have fields or body")
            }
            if(verb == Verb.GET && (fields.isNotEmpty() || body != null)){
                throw IllegalArgumentException("GET call should not have fields or body")
            }
            if(verb == Verb.POST && queryParams.isNotEmpty()){
                throw IllegalArgumentException("POST call should not have query parameters")
            }

            return CustomCall(url, headers, queryParams, body, fields, verb, authHeader)
        }

        fun fields(fields: Map<String, String>) = apply { this.fields = fields }

        fun headers(headers: Map<String, String>) = apply { this.headers = headers }

        fun queryParams(queryParams: Map<String, String>) = apply { this.queryParams = queryParams }

        fun url(url: String) = apply { this.url = url }

        fun verb(verb: Verb) = apply { this.verb = verb }
    }

}
