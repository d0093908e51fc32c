/*
 * Page identifiers plus a nullable, untyped list of section keys.
 */
package app.domain

data class PageDomainModel(
    val id: String,
    val kind: String,
    val key: String,
    val sectionsKeys: List<*>?
)
