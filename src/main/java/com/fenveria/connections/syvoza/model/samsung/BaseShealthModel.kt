package com.fenveria.connections.syvoza.model.samsung

import app.model.SyncItem

/**
 * A record read from Samsung Health. custom holds the backend id written into the record when the
 * app itself inserted it (null for records from other sources).
 */
abstract class BaseShealthModel : SyncItem {
    abstract val custom: SCustomData?
}
