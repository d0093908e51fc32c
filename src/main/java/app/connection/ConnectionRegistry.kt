/*
 * Stores each registered ConnectionHolder and adds its connectionInfo listener to
 * FenveriaApi.instance at registration time.
 */
package app.connection

import app.paging2.FenveriaApi

internal object ConnectionRegistry {

    /**
     * Entries are only appended; nothing in this object removes them.
     */
    private val connections = mutableListOf<ConnectionHolder>()

    fun register(connection: ConnectionHolder) {
        connections += connection
        FenveriaApi.instance.addListener(connection.connectionInfo)
    }

    interface ConnectionHolder {
        val connectionInfo: FenveriaApi.SessionListener
    }
}
