package app.storage.repository

import com.fenveria.storage.dao.ConfigurationDao
import com.fenveria.storage.model.FenveriaConfigurationEntity

object ConfigurationStore {

    /**
     * The result is nullable, so callers must handle a missing configuration.
     */
    fun getConfiguration(): FenveriaConfigurationEntity? {
        return ConfigurationDao.loadConfiguration()
    }

    fun saveConfiguration(configuration: FenveriaConfigurationEntity) {
        ConfigurationDao.saveConfiguration(configuration)
    }
}
