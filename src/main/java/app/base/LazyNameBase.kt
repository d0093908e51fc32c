package app.base

import app.sync.SyncSource
import xp.c_2

abstract class LazyNameBase : SyncSource() {
    /**
     * Computed on first getName only; a null delegate name becomes an empty string.
     */
    private val nameLazy = lazy { getDelegate().a() ?: "" }
    override fun getName(): String = nameLazy.value
    abstract fun getDelegate(): c_2
    abstract fun fetchItemName(item: Any?): List<*>
}
