package com.ralnoto.tracker.legacy.model.beans

import retrofit2.adapter.rxjava2.Result
import java.util.Date

/**
 * Holds what the caller needs from the headers of a reply: the server's date, against which
 * validity times are compared instead of the device clock.
 */
class ResponseHeaderModel(var date: Date?)

/**
 * Stores the reply's Date header in [model] and returns the body. A failed call or a non-2xx
 * reply is thrown as its error.
 */
fun <T> Result<T>.retrieveResponseHeader(model: ResponseHeaderModel): T {
    error()?.let { throw it }
    val response = response() ?: throw IllegalStateException("No response")
    model.date = response.headers().getDate("Date") ?: model.date
    if (!response.isSuccessful) {
        throw retrofit2.HttpException(response)
    }
    return response.body() ?: throw IllegalStateException("Empty response body")
}
