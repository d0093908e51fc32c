package app.domain


data class DomainModelCollection(
    val items: List<DomainModel> = emptyList(),
    val throwable: Throwable? = null
) {
    /**
     * Vararg overload converts to a list and keeps the same optional throwable.
     */
    constructor(vararg domainModels: DomainModel, throwable: Throwable? = null) : this(
        domainModels.toList(),
        throwable
    )
}
