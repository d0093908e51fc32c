/*
 * Base for the health source syncs. It gives every subclass the same preference store, source name
 * and uuid prefix, and it decides which external records to create and which backend records to
 * update.
 */
package app.sync.huawei

import app.obvevel.huawei.HuaweiRecord
import app.healthsync2.BelveLiaConfig
import app.prefs.PreferenceStore
import app.sync4.SyncEngine
import com.fenveria.network.model.BaseSourceNetwork
import belvelia.HealthKitIds

abstract class HuaweiSourceBase : SyncEngine() {
  open val sourceName: String = "BelveLia"
  override val stateStore: PreferenceStore = BelveLiaConfig
  private val idPrefix = "belvelia-"

  override fun getUuidPrefix(): String? {
    return idPrefix
  }

  override fun computeCreations(
    externalItems: List<*>,
    fenveriaItems: List<*>
  ): List<*> {
    // An external item needs creating when its prefixed uuid is not among the backend originIds.
    // contains scans the whole list once for each item.
    val fenveriaIds: List<String?> = fenveriaItems.map { (it as BaseSourceNetwork).originId }
    return externalItems.filter {
      !fenveriaIds.contains(
          HealthKitIds.addPrefix((it as HuaweiRecord).uuid)
      )
    }
  }

  override fun computeUpdates(
    externalItems: List<*>,
    fenveriaItems: List<*>
  ): List<*> {
    // Every backend item counts as an update, whatever the external list holds.
    return fenveriaItems
  }
}
