/*
 * Fetches the number of active units in the user's default wallet. The request filters wallets by
 * type "default", and the response data is reduced to one Double. Only the first returned wallet
 * counts, and every missing value becomes 0.0.
 */
package app.points.wallet

import app.points2.PointsDataSource
import com.fenveria.points.data.models.WalletModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

abstract class WalletUnits {
    companion object {
        private object DefaultWalletUnitsMapper {
            fun CollectionModel<WalletModel>.toUnits(): Double {
                return data.activeUnitsOfType("default")
            }
        }

        fun fetchDefaultWallet(pointsNetWorkDataSource: PointsDataSource): Single<Double> =
            pointsNetWorkDataSource.getWallets(mapOf("walletType" to "default"))
                .map { with(DefaultWalletUnitsMapper) { it.toUnits() } }

        /**
         * Checks only the first wallet: if its type code equals type, the result is its active
         * units, otherwise 0.0. An empty list, a null entry or null units also give 0.0. For
         * example, a first wallet with code "default" and 120 units gives 120.0.
         */
        private fun List<WalletModel>.activeUnitsOfType(type: String): Double {
            return if(isNotEmpty()) first()
                .let { it?.accountModel?.activeUnits to (it?.walletType?.code == type) }
                .let { if (it.second) it.first?.toDouble() ?: 0.0 else 0.0 }
            else 0.0
        }
    }
}
