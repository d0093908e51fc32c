/*
 * Checks WalletUnits.fetchDefaultWallet against a fake points source that returns fixed wallets
 * and records the query it was given. Only the wallet call is allowed; the result counts only when
 * the first wallet returned has the default type, and otherwise falls back to 0.0.
 */
package app.points.wallet

import app.points2.PointsDataSource
import com.fenveria.points.data.models.CampaignModel
import com.fenveria.points.data.models.PointsHistoryModel
import com.fenveria.points.data.models.PointsStatusModel
import com.fenveria.points.data.models.WalletAccountModel
import com.fenveria.points.data.models.WalletModel
import com.fenveria.points.data.models.WalletTypeModel
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The points balance is the active units of the member's default wallet.
 */
class DefaultWalletBalanceTest {

    /**
     * Fake source that serves the given wallets and keeps the params of the last wallet call.
     */
    private class WalletsSource(private val wallets: List<WalletModel>) : PointsDataSource {
        var askedWith: Map<String, String>? = null

        override fun getWallets(params: Map<String, String>): Single<CollectionModel<WalletModel>> {
            askedWith = params
            return Single.just(CollectionModel(wallets))
        }

        /**
         * Each other call throws AssertionError, so the balance lookup fails the test if it
         * touches anything but getWallets.
         */
        override fun getPointsHistory(params: Map<String, String>): Single<CollectionModel<PointsHistoryModel>> = throw AssertionError()
        override fun getFirstEarnings(): Single<OptionalValue<*>> = throw AssertionError()
        override fun getLoyaltyCampaigns(params: Map<String, String>): Single<CollectionModel<CampaignModel>> = throw AssertionError()
        override fun getAllLoyaltyCampaigns(): Single<CollectionModel<CampaignModel>> = throw AssertionError()
        override fun getPointsStatus(): Single<CollectionModel<PointsStatusModel>> = throw AssertionError()
    }

    /**
     * Both the type code and the units may be null, which the tests below use.
     */
    private fun wallet(type: String?, activeUnits: Int?) = WalletModel(
        accountModel = WalletAccountModel(activeUnits = activeUnits),
        walletType = WalletTypeModel(code = type),
    )

    /**
     * Besides returning the balance, it asserts that the request asked for the default wallet type
     * only.
     */
    private fun balanceOf(vararg wallets: WalletModel): Double {
        val source = WalletsSource(wallets.toList())
        val balance = WalletUnits.fetchDefaultWallet(source).blockingGet()
        assertEquals(mapOf("walletType" to "default"), source.askedWith)
        return balance
    }

    @Test
    fun balanceIsTheActiveUnitsOfTheDefaultWallet() {
        // The default wallet comes first, so 120 is taken and the bonus wallet's 999 is ignored.
        assertEquals(120.0, balanceOf(wallet("default", 120), wallet("bonus", 999)), 0.0)
    }

    @Test
    fun onlyTheFirstWalletCountsAndOnlyWhenItIsTheDefaultOne() {
        // The first wallet is a bonus one, so the result is 0.0 even though a default wallet
        // follows it.
        assertEquals(0.0, balanceOf(wallet("bonus", 50), wallet("default", 120)), 0.0)
        // A default wallet with no units gives 0.0, as does an empty list on the next line.
        assertEquals(0.0, balanceOf(wallet("default", null)), 0.0)
        assertEquals(0.0, balanceOf(), 0.0)
    }
}
