package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

/**
 * The user's answer to one stipulation (by key and version): agreed or refused, and when.
 */
data class AgreementModel(
    @SerializedName("id") val id: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("agreement") val agreement: String? = null
) {

    enum class AgreementType(val typeName: String) {
        AGREE("agree"),
        REFUSE("refuse")
    }

    /**
     * The body that changes the answer of an agreement already given.
     */
    data class AgreementDecisionModel(
        @SerializedName("agreement") val agreement: String
    )
}
