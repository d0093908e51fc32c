/*
 * Holds one wallet type parsed from JSON by Gson, with each property bound to the JSON key named
 * in its SerializedName annotation.
 */
package com.fenveria.points.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key sent as JSON null yields null even for the Boolean fields
 * that default to false.
 */
data class WalletTypeModel(
    @SerializedName("active")
    val active: Boolean? = false,
    @SerializedName("allTimeNotLocked")
    val allTimeNotLocked: Boolean? = false,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("isDefault")
    val isDefault: Boolean? = false,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("unitDaysExpiryAfter")
    val unitDaysExpiryAfter: String? = null,
    @SerializedName("unitPluralName")
    val unitPluralName: String? = null,
    @SerializedName("unitSingularName")
    val unitSingularName: String? = null,
    @SerializedName("unitYearsActiveCount")
    val unitYearsActiveCount: Int? = null,
    @SerializedName("walletTypeId")
    val walletTypeId: String? = null
)
