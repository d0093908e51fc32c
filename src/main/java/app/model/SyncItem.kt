package app.model

/**
 * One record read from an outside health store (Samsung Health, Health Connect, Huawei Health Kit)
 * that the sync engine matches against the backend: by uuid (prefixed, as the backend's originId)
 * and ordered by startTime (epoch milliseconds).
 */
interface SyncItem {
    val uuid: String
    val startTime: Long
}
