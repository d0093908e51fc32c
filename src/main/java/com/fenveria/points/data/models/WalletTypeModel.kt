package com.fenveria.points.data.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and has a default, so the model can be built with any subset of values.
 * The booleans default to false and the rest to null.
 */
data class WalletTypeModel(
    @c_2("active")
    val active: Boolean? = false,
    @c_2("allTimeNotLocked")
    val allTimeNotLocked: Boolean? = false,
    @c_2("code")
    val code: String? = null,
    @c_2("createdAt")
    val createdAt: String? = null,
    @c_2("isDefault")
    val isDefault: Boolean? = false,
    @c_2("name")
    val name: String? = null,
    @c_2("unitDaysExpiryAfter")
    val unitDaysExpiryAfter: String? = null,
    @c_2("unitPluralName")
    val unitPluralName: String? = null,
    @c_2("unitSingularName")
    val unitSingularName: String? = null,
    @c_2("unitYearsActiveCount")
    val unitYearsActiveCount: Int? = null,
    @c_2("walletTypeId")
    val walletTypeId: String? = null
)
