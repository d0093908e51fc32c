package history

/**
 * One booking of the points history. createdAt is when it was booked, eventDate when the activity
 * it rewards took place. Manually booked entries (no campaign) carry the booking comment as text.
 */
data class PointsHistoryItem(
    val type: HistoryType?,
    val typeLabel: HistoryLabel?,
    val createdAt: String,
    val eventDate: String?,
    val text: String,
    val value: Double?,
    val iconUrl: String?,
    val isManuallyBooked: Boolean,
    val isCancelled: Boolean
)
