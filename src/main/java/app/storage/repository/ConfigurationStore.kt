package app.storage.repository

import com.fenveria.storage.dao.ConfigurationDao
import com.fenveria.storage.model.FenveriaConfigurationEntity

object ConfigurationStore {

    /** The store itself, for callers that reach it as ConfigurationStore.instance. */
    val instance: ConfigurationStore
        get() = this

    /**
     * Throws FenveriaSdkException (NOT_FOUND) when no complete configuration was saved.
     */
    fun getConfiguration(): FenveriaConfigurationEntity {
        return ConfigurationDao.loadConfiguration()
    }

    /** Same as getConfiguration. */
    fun fetchConfiguration(): FenveriaConfigurationEntity = getConfiguration()

    fun saveConfiguration(configuration: FenveriaConfigurationEntity) {
        ConfigurationDao.saveConfiguration(configuration)
    }
}
