/*
 * Describes a wallet as Gson parses it: account unit totals, type, owning subject and tenant,
 * creation time and limit usage.
 */
package com.fenveria.points.data.models

import com.google.gson.annotations.SerializedName
import com.ralnoto.tracker.shared.network.models.SubjectModel
import com.ralnoto.tracker.shared.network.models.TenantModel

data class WalletModel(
    @SerializedName("account") val accountModel: WalletAccountModel? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("unitsLimitRemaining") val unitsLimitRemaining: Int? = 0,
    @SerializedName("unitsLimitUsed") val unitsLimitUsed: Int? = 0,
    @SerializedName("walletId") val id: String? = null,
    @SerializedName("walletType") val walletType: WalletTypeModel? = null,
    @SerializedName("subject") val subjectModel: SubjectModel? = null,
    @SerializedName("tenant") val tenantModel: TenantModel? = null
)
