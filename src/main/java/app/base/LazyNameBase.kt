package app.base

import app.source.SyncSource
import kotlin.reflect.KClass
import androidx.health.connect.client.records.Record
import healthrecord.RecordDataModel

abstract class LazyNameBase<T : Record> : SyncSource() {
    /**
     * Computed on first getName only; a null delegate name becomes an empty string.
     */
    private val nameLazy = lazy { delegate.simpleName ?: "" }
    override val name: String get() = nameLazy.value
    abstract val delegate: KClass<T>
    abstract fun mapRecord(data: T): List<RecordDataModel>

    /** The Health Connect record class this source reads. */
    fun obtain(): KClass<T> = delegate

    /** Maps one record read from Health Connect; it must be of the delegate class. */
    fun fetchItems(record: Record): List<RecordDataModel> = mapRecord(delegate.java.cast(record))
}
