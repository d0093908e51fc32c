package app.domain


data class DomainModelCollection(
    val items: List<DomainModel> = emptyList(),
    val throwable: Throwable? = null
) {
    /**
     * Vararg overload converts to a list and keeps the same optional throwable.
     */
    constructor(vararg items: DomainModel, throwable: Throwable? = null) : this(
        items.toList(),
        throwable
    )

    /**
     * One model together with the throwable of the load that produced it.
     */
    constructor(domainModel: DomainModel, throwable: Throwable?) : this(listOf(domainModel), throwable)
}
