package app.domain


data class DomainModelCollection(
    val items: List<DomainModel> = emptyList(),
    val throwable: Throwable? = null
) {
    /**
     * Array overload converts to a list and keeps the same optional throwable.
     */
    constructor(items: Array<DomainModel>, throwable: Throwable? = null) : this(
        items.toList(),
        throwable
    )

    /**
     * The given models in order, with no throwable.
     */
    constructor(vararg domainModels: DomainModel) : this(domainModels.toList())

    /**
     * One model together with the throwable of the load that produced it.
     */
    constructor(domainModel: DomainModel, throwable: Throwable?) : this(listOf(domainModel), throwable)
}
