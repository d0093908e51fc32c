/*
 * Groups the day, month header and month footer layout ids with an optional class name.
 */
package app.binder

data class ViewConfig(
    val dayViewRes: Int,
    val monthHeaderRes: Int,
    val monthFooterRes: Int,
    val monthViewClass: String?
)
