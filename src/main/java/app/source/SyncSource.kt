package app.source

/**
 * The outside data type one synchronizer reads (a Samsung Health data type, a Health Connect record
 * class, a Huawei Health Kit data type); its name appears in the sync logs.
 */
abstract class SyncSource {
    abstract val name: String

    /**
     * The data type as the outside store spells it; the source's name unless the store has its own key.
     */
    open fun dataTypeName(): String = name
}
