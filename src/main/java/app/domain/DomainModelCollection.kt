package app.domain

import util.ArrayUtils
import util.CollectionUtils

data class DomainModelCollection(
    val items: List<DomainModel> = CollectionUtils.emptyList(),
    val throwable: Throwable? = null
) {
    /**
     * Array overload converts to a list and keeps the same optional throwable.
     */
    constructor(domainModels: Array<DomainModel>, throwable: Throwable? = null) : this(
        ArrayUtils.toList(domainModels),
        throwable
    )
}
