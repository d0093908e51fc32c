/*
 * Builds a health score timeline: it reads the user, follows the user's health score link to fetch
 * scores between two dates counted back from tomorrow, and turns them into a date-sorted map of
 * rounded scores. The flag is true when the user joined on or after the earliest score date, or
 * when no scores remain.
 */
package app.healthscore3

import app.api.RequestFactory
import app.links.CollectionPaging
import app.measure.SizeProvider
import app.timeline.HsTimelineDomainModel
import datasource.UserDataSource
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel
import com.ralnoto.tracker.shared.network.models.UserModel
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.roundToInt

internal class HealthScoreTimelineSource(
    private val userDataSource: UserDataSource,
    private val healthScoreDataSource: RequestFactory
) : SizeProvider {

    override fun getSize(startDays: Int, endDays: Int): Single<HsTimelineDomainModel> {

        val user = userDataSource.getUser().toObservable()
        // Pairs the user with the fetched score list; a null joinTime is passed on as an empty
        // string.
        val rawData = user.flatMap({ user ->
            val url = user.links?.let {
                CollectionPaging.findLinkPath(it, "http://fenveria.com/rels#healthscores")
            }
            // A user without links, or without the health score relation, gives a null url, so the
            // stream fails with a NullPointerException.
            url?.let {
                // both ends of the range are counted back from tomorrow
                val startYmd = formatDateDaysAgo(DateUtils2.getNextDayDateLocalTime(), startDays)
                val endYmd = formatDateDaysAgo(DateUtils2.getNextDayDateLocalTime(), endDays)
                healthScoreDataSource.createCall(it, startYmd, endYmd).toObservable() as io.reactivex.Observable<List<HealthScoreModel>>
            } ?: throw NullPointerException("HealthScore link is null")
        }, { user: UserModel, healthScoreList: List<HealthScoreModel> ->
            Pair(healthScoreList, user.joinTime ?: "")
        }).firstOrError()
        return rawData.map { rawData ->
            val healthLevels = rawData.first
            val joinTime = DateUtils2.parseYmdDate(rawData.second)
                ?: throw NullPointerException("User joinTime incorrect date format")
            // Keys stay sorted by date ascending, so firstKey is the earliest score; a repeated
            // date keeps the last score seen.
            val collection = sortedMapOf<Date, Int>()
            healthLevels.forEach {
                val date = DateUtils2.parseYmdDate(it.date)
                val score = it.score?.roundToInt()
                // Entries whose date does not parse or whose score is null are dropped; scores are
                // rounded, e.g. 72.5 becomes 73.
                if (date != null && score != null) {
                    collection[date] = score
                }
            }
            if (!collection.isEmpty()) {
                HsTimelineDomainModel(collection, !joinTime.before(collection.firstKey()))
            } else {
                HsTimelineDomainModel(collection, true)
            }
        }
    }

    fun formatDateDaysAgo(dateString: String, daysAgo: Int): String {
        val dateTime = DateUtils2.parseYmdDate(dateString)
        return if (dateTime != null) {
            formatDateMinusDays(dateTime, daysAgo) ?: ""
        } else ""
    }

    /**
     * Shifts back daysAgo days, then formats as yyyy-MM-dd in UTC rather than the device zone.
     */
    fun formatDateMinusDays(date: Date, daysAgo: Int): String {
        val shiftedDate = DateTime(date).minusDays(daysAgo).toDate()
        val cal = Calendar.getInstance()
        cal.time = shiftedDate

        val format = DateUtils2.createDateFormat("yyyy-MM-dd")
        format.timeZone = TimeZone.getTimeZone("UTC")

        return format.format(cal.time)
    }
}
