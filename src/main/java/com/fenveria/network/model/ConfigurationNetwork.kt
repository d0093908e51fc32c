/*
 * Carries three string lists read by Gson: sharing categories, languages and message categories,
 * each bound by its SerializedName key.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class ConfigurationNetwork(
    @SerializedName("sharingCategories")
    val sharingCategories: List<String>,
    @SerializedName("languages")
    val languages: List<String>,
    @SerializedName("messageCategories")
    val messageCategories: List<String>,
)
