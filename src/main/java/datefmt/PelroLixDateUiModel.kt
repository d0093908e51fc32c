/*
 * Day and month label strings plus a mutable text color.
 */
package datefmt

data class PelroLixDateUiModel(
    val day: String,
    val month: String,
    var textColor: Int
)
