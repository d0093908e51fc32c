/*
 * Maps a task type string to a new SyncTask, passing the sync flag or the context to the tasks
 * whose constructors take them. Every call builds a fresh task, and nothing is cached. A few tasks
 * get fixed arguments instead; for example, StepExportTask always gets respectCooldown = false,
 * whatever sync is. An unknown type throws a RuntimeException with no message.
 */
package app.sync

import android.content.Context

/**
 * Being abstract with only a companion, the class cannot be instantiated directly and is used
 * through create.
 */
abstract class TaskFactory {
    companion object {
        @JvmStatic
        fun create(
            type: String,
            sync: Boolean,
            context: Context
        ): SyncTask = when (type) {
            "MARK_MESSAGE_AS_SEEN_TASK" -> MessageMarkSyncer()
            "CHECK_TERMS_OF_USE_TASK" -> TermsSync(context)
            "CHECK_LEGAL_FIELDS_TASK" -> LegalFieldsCheckTask()
            "CHECK_EARNING_MODEL_TASK" -> EarningModelCheck(context)
            "UPLOAD_TOKEN_REVOCATION_LIST_TASK" -> AccountRemovalTask(context)

            "STEP_COUNTER_SERVICE_CHECK_TASK" -> StepTrackerStarter(context)
            "SUBMIT_PURCHASES_TASK" -> PurchaseSyncTask()

            "UPDATE_NOTIFICATION_TOKEN_TASK" -> ModelTypeUpdater()

            "SYNC_DRAWER_INDEXES_FULL_TASK" -> CounterSyncTask()
            "SYNC_DRAWER_COACH_VALUES_TASK" -> CoachCounterTask()

            "SYNC_DRAWER_SOCIAL_VALUES_TASK" -> CountersSync()
            "SYNC_LEADERS_TASK" -> LeadersSource()
            "SYNC_SUMMARIES" -> SummariesSource("")
            "SYNC_FRIENDS_FULL_TASK" -> FollowersAndGroupsSyncAction()

            "SYNC_SLEEP_TASK" -> SleepsSyncAction(sync)
            "UPLOAD_SLEEP_TASK" -> SleepSyncTask(sync)

            "SYNC_BMI_TASK" -> BmiSyncTask(sync)
            "UPLOAD_BMI_TASK" -> BmiSyncer()

            "SYNC_BODY_TASK" -> UserBodySyncTask(sync)
            "UPLOAD_BODY_TASK" -> BodySyncTask(sync)

            "SYNC_CATALOG_ACHIEVEMENTS_TASK" -> SyncCatalogAchievementsTask(sync)
            "SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK" -> ChallengeTemplateSyncTask()

            "SYNC_CATALOG_ACTIVITIES_TASK" -> CatalogActivitySync(sync)

            "SYNC_WORKOUTS_TASK" -> WorkoutSyncer()
            "UPLOAD_WORKOUTS_TASK" -> WorkoutSyncTask(sync)

            "SYNC_BLOOD_PRESSURES_TASK" -> BloodPressureSyncTask(sync)
            "UPLOAD_BLOOD_PRESSURE_TASK" -> BloodPressureSyncAction()

            "UPLOAD_NUTRITION_TASK" -> NutritionSyncer(sync)
            "SYNC_NUTRITION_TASK" -> NutritionSync(sync)

            "SYNC_WEIGHTS_TASK" -> SyncWeightsTask(sync)
            "UPLOAD_WEIGHT_TASK" -> WeightSyncTask(sync)

            "SYNC_LIFESTYLE" -> LifestylesSyncAction(sync)
            "UPLOAD_LIFESTYLE_TASK" -> LifestyleSync(sync)

            "UPLOAD_TAGS_TASK" -> TagSyncer()
            "SYNC_BLOOD_WORKS_TASK" -> BloodworkSync(force = sync)
            "UPLOAD_BLOOD_WORKS_TASK" -> BloodworkSyncer(context)

            "SYNC_USER_PROFILE_TASK" -> UserProfileSyncer(sync)

            "SYNC_HEART_RATES_TASK" -> HeartrateSyncTask(sync)
            "UPLOAD_HEART_RATES_TASK" -> HeartrateSyncer()

            "SYNC_FOLLOWERS_TASK" -> PendingFollowersSource()
            "SYNC_GROUPS_TASK" -> GroupsSyncAction()
            "SYNC_GOOGLE_HEALTH_TASK" -> HealthConnectSync(context)

            "EXPORT_STEPS_TASK" -> StepExportTask(respectCooldown = false)
            
            "DOWNLOAD_BRANDING_IMAGES_TASK" -> BrandingImageSyncTask(context)
            else -> throw RuntimeException()
        }
    }


}
