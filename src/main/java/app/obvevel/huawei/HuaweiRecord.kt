package app.obvevel.huawei

import app.model.SyncItem

/**
 * A record read from Huawei Health Kit, as the sync engine sees it.
 */
abstract class HuaweiRecord : SyncItem
