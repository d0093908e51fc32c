/*
 * Either pushes the oldest unsynced local user profile to the server or, when none is waiting,
 * pulls the user from it. A push first loads the root state, keeping its language list, then posts
 * the profile built from the local row, and may follow with a second post of only the custom
 * block. Either way the server's profile result is stored through DataRepository. A pushed row is
 * marked synced only after the server answers, so a failed push is tried again next time.
 */
package app.sync

import app.core.TrackerApplication
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.Category
import com.ralnoto.tracker.legacy.model.beans.Custom
import com.ralnoto.tracker.legacy.model.beans.Location
import com.ralnoto.tracker.legacy.model.beans.Name
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult
import com.ralnoto.tracker.legacy.model.db.DBUserProfile
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.AppPreferences
import io.reactivex.Observable

class UserProfileSyncer(private val interactive: Boolean) : SyncTask {
    override fun observe(): Observable<UserProfileResult> {
        return syncUserProfile()
    }

    private fun syncUserProfile(): Observable<UserProfileResult> {
        // The query runs, and for a push the request is built and the markers cleared, when
        // observe is called rather than when the Observable is subscribed. Ordering by _id makes
        // the oldest unsynced row go first.
        return Select()
                .from(DBUserProfile::class.java)
                .where("Synced = ?", false)
                .orderBy("_id")
                .executeSingle<DBUserProfile>()
                .let { profile ->
                    val singlePush = profile?.let { p ->
                        val prefs = TrackerApplication.getInstance2().settings

                        // Both last-sync markers are removed on every push, even if the push later
                        // fails.
                        prefs.removeActivitiesLastSync()
                        prefs.removeAchievementsLastSync()

                        val userRequest = UserProfileRequest()
                        userRequest.email = p.email

                        // Language and unit system stay unset in the request when the local value
                        // is null or empty.
                        if (!p.language.isNullOrEmpty())
                            userRequest.setLanguage(p.language)

                        if (!p.unitSystem.isNullOrEmpty())
                            userRequest.unitSystem = p.unitSystem

                        // When the local email has changed, the request also marks the email as
                        // unconfirmed.
                        if (p.emailHasBeenChanged()) {
                            userRequest.setEmailConfirmed(false)
                        }

                        val custom = Custom()
                        p.twitter?.let { custom.twitterUrl = it }
                        p.facebook?.let { custom.facebookUrl = it }
                        p.blog?.let { custom.blogUrl = it }

                        p.locationCountry?.let { custom.countryCode = it }
                        p.locationCity?.let { custom.city = it }

                        // This block must stay after the country code assignment above so that it
                        // takes precedence.
                        p.county?.let { county ->
                            custom.county = p.county
                            // A county always sets the country code to IE
                            custom.countryCode = "IE"
                        }
                        p.insuranceId?.let { id ->
                            custom.insuranceId = p.insuranceId
                        }

                        userRequest.custom = custom

                        // Location is sent only when both coordinates are present; a single
                        // coordinate is dropped.
                        if (p.locationLatitude != null && p.locationLongitude != null) {
                            userRequest.location = Location.Builder()
                                    .lat(p.locationLatitude)
                                    .lng(p.locationLongitude)
                                    .build()
                        }

                        userRequest.setAbout(p.about)

                        val userNames = Name()
                        userNames.firstName = p.nameFirst
                        userNames.lastName = p.nameLast

                        userRequest.name = userNames
                        userRequest.nickname = p.nickname

                        // Only sharing settings set locally get a category entry, keyed
                        // achievement, healthscore and movement. With none set, the map is sent
                        // empty.
                        val categories = HashMap<String, Category>()
                        p.sharingAchievements?.let {
                            categories["achievement"] = AppPreferences.buildCategory(it)
                        }
                        p.sharingHealthScore?.let {
                            categories["healthscore"] = AppPreferences.buildCategory(it)
                        }
                        p.sharingWorkouts?.let {
                            categories["movement"] = AppPreferences.buildCategory(it)
                        }
                        userRequest.sharingDefaults = categories

                        userRequest.thePublic = p.thePublic

                        // The root-state Observable itself, not a resolved value, goes to
                        // postUserProfile. Languages are saved each time it emits.
                        BaseService.getInstance()
                                .fetchRootState(false, interactive)
                                .map {
                                    prefs.saveLanguages(it.configuration.languages)
                                    return@map it
                                }
                                .let { rootState ->
                                    val updateUserProfile = BaseService.getInstance()
                                            .postUserProfile(rootState, userRequest, interactive)

                                    updateUserProfile
                                            .flatMap<UserProfileResult> { userResult ->
                                                if (p.insuranceId == null && userResult.custom.insuranceId != null) {
                                                    userRequest.custom.insuranceId = p.insuranceId
                                                    return@flatMap BaseService.getInstance()
                                                            .postUserProfileCustom(rootState,
                                                                    UserProfileResult.UserProfileResultCustom(
                                                                            userRequest.custom))
                                                } else {
                                                    return@flatMap Observable.just(userResult)
                                                }
                                            }
                                }
                    } ?: run {
                        // Do not need to push anything, JUST pull
                        BaseService.getInstance().getUser(true, interactive)
                    }

                    // For a pull, profile is null and only the result is stored. For a push, the
                    // local row is saved as synced before the result goes to DataRepository.
                    singlePush.map { result ->
                        profile?.run {
                            profile.synced = true
                            profile.save()
                        }
                        DataRepository.saveUserProfile(result, interactive)
                        return@map result
                    }

                }
    }
}
