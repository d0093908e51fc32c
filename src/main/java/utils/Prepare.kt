package utils

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import io.reactivex.Observable
import app.networkcore.ExceptionMapper
import retrofit2.HttpException
import retrofit2.Response

/**
 * Unwraps the answer of a custom call: a successful response emits its JSON (JsonNull when it has
 * no body), a failed one fails the stream with the SDK error of its status code.
 */
fun Observable<Response<JsonElement>>.prepare(): Observable<JsonElement> =
    map { response ->
        if (!response.isSuccessful) {
            throw ExceptionMapper.map(HttpException(response))
        }
        response.body() ?: JsonNull.INSTANCE
    }
