/*
 * Sends custom calls through a NetworkCallExecutor resolved from the current dependency source,
 * either mapping a domain CustomCall to network form first or taking the network form directly.
 */
package app.paging2

import app.core2.NetworkCallExecutor
import app.mapping.CustomCallMapper
import app.rx.RxUtils
import com.fenveria.model.CustomCall
import com.fenveria.network.model.CustomCallNetwork
import provider.singleton.SourceAccessor

/**
 * Executes custom network calls
 */
object CustomCallRepository {

    private fun executeCall(network: CustomCallNetwork) = run {
        val callExecutor =
            SourceAccessor.currentSource().koin.get<NetworkCallExecutor>()
        // The call's auth header decides whether the executor uses its default service, so it is
        // set before the call runs.
        callExecutor.setUseDefaultService(network.authHeader)
        RxUtils.applySchedulers(callExecutor.execute(network))
    }

    fun callCustom(customCall: CustomCall) = run {
        val customCallNetwork = CustomCallMapper.map(customCall)
        RxUtils.applySchedulers(executeCall(customCallNetwork))
    }

    fun callNetwork(customCallNetwork: CustomCallNetwork) = executeCall(customCallNetwork)

}
