/*
 * Holds per-category unit counts of a wallet account, read by Gson from matching JSON keys.
 */
package com.fenveria.points.data.models

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so absent keys stay 0 while explicit JSON nulls become null.
 */
class WalletAccountModel (
    @SerializedName("activeUnits") val activeUnits: Int? = 0,
    @SerializedName("blockedUnits") val blockedUnits: Int? = 0,
    @SerializedName("earnedUnits") val earnedUnits: Int? = 0,
    @SerializedName("expiredUnits") val expiredUnits: Int? = 0,
    @SerializedName("lockedUnits") val lockedUnits: Int? = 0,
    @SerializedName("spentUnits") val spentUnits: Int? = 0,
    @SerializedName("transferredUnits") val transferredUnits: Int? = 0)
