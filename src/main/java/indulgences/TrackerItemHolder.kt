package indulgences

/**
 * The self-control subscore as IndulgencesUseCase emits it; null when there is none.
 */
data class TrackerItemHolder(val score: Int?)
