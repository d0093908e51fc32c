package healthrecord

import app.model.SyncItem

/**
 * A record read from Health Connect, as the sync engine sees it.
 */
abstract class RecordDataModel : SyncItem
