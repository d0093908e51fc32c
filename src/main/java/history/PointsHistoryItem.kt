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
) {
    /** The booked points; a cancelled booking keeps its amount but moves no balance. */
    val amount: Double? get() = value

    /** The booking instant, ISO UTC ("yyyy-MM-dd'T'HH:mm:ss'Z'"); its first ten characters are the day. */
    val date: String get() = createdAt

    val timestamp: String get() = createdAt

    val status: HistoryType? get() = type

    val description: String get() = text

    /** The filter category of the entry: the campaign's category or, for manual bookings, its type. */
    val category: HistoryLabel? get() = typeLabel

    /** A cancelled booking counts nothing towards the balance or the earned sum. */
    val isPending: Boolean get() = isCancelled

    /** A cancelled booking is shown struck through. */
    val isStruckThrough: Boolean get() = isCancelled
}
