/*
 * Parses JSON into network models with a new Gson per call; parseBaseNetwork's cast throws
 * ClassCastException unless type yields a BaseNetwork.
 */
package app.core2

import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.CollectionNetwork
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NetworkModelParser {
fun <T> parseBaseNetwork(
        json: String,
        type: Class<T>): BaseNetwork {
    val gson = Gson()
    return gson.fromJson(json, type) as BaseNetwork
}

fun <T> parseCollectionNetwork(
        json: String,
        valueType: Class<T>?): CollectionNetwork<T> {
    val gson = Gson()
    // The parameterized type keeps the element type that a plain class token loses to erasure.
    val listType = TypeToken.getParameterized(CollectionNetwork::class.java, valueType).type
    return gson.fromJson(json, listType) as CollectionNetwork<T>
}
}
