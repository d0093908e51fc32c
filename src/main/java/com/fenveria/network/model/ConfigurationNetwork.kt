package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Lists of sharing categories, languages and message categories, all as plain strings.
 */
data class ConfigurationNetwork(
    @c_2("sharingCategories")
    val sharingCategories: List<String>,
    @c_2("languages")
    val languages: List<String>,
    @c_2("messageCategories")
    val messageCategories: List<String>,
)
