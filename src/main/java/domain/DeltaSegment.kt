package domain

/**
 * The part [delta] of a health-score change that one category contributed ("movement", "sleep",
 * ..., or "version" for a change of the scoring version).
 */
data class DeltaSegment(val delta: Int, val category: String?)
