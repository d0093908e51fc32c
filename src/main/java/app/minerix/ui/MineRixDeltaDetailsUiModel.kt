/*
 * Carries one summary: per-item deltas, their total, a title and a version-change flag.
 */
package app.minerix.ui

data class MineRixDeltaDetailsUiModel(
	val deltaList: List<DeltaModel>,
	val totalDelta: Int,
	val title: String,
	val versionChanged: Boolean
)
