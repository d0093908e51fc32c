/*
 * Drives a bottom navigation bar in which each menu item id maps to an activity class, and
 * selecting an item starts that activity with a tracking state naming the current screen. Badge
 * counts are set through launchForResult, cleared through launch, and kept in badgeCounts so
 * restoreState can redraw them on the current view. bindListeners must run first: it inflates the
 * menu, remembers the activity and the rewards item, and registers for preference changes, which
 * setupView undoes. When an earning-models preference changes, restoreState reruns so the rewards
 * item is added or removed to match isEarningModelsExist.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.common.AndroidUtils
import app.core.ActivityLauncher
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StringRes2
import app.resources.StyleIds
import brand.BrandTheme
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralnoto.tracker.legacy.activities.SocialActivity
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity
import com.ralnoto.tracker.legacy.utils.AppPreferences
import org.parceler.Parcels

open class BottomNavController(
    private val brandManager: BrandTheme,
    private val sharedPreferencesManager: AppPreferences,
    meSectionsActivityClass: Class<*>,
    rewardsSectionActivityClass: Class<*>?
) : ActivityLauncher, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Rewards falls back to ExtendedRewardsActivity when no class is passed. Lookups by class take
     * the first matching entry in this HashMap's iteration order, so if two ids map to the same
     * class, which id is chosen is unspecified.
     */
    private val menuItemToActivityMap: HashMap<Int, Class<*>> = hashMapOf(
        IdRes.menuMe to meSectionsActivityClass,
        IdRes.menuCoach to CoachChatActivity::class.java,
        IdRes.menuTrack to TrackOverviewActivity::class.java,
        IdRes.menuSocial to SocialActivity::class.java,
        IdRes.menuRewards to (rewardsSectionActivityClass ?: ExtendedRewardsActivity::class.java)
    )
    /**
     * Menu item id to last badge count; kept apart from any one BottomNavigationView so
     * restoreState can redraw the badges.
     */
    private val badgeCounts: HashMap<Int, Int> = HashMap()
    /**
     * Last menu id matched to a shown activity; selectMenuItemFor reuses it when the current
     * activity has no menu entry.
     */
    private var selectedMenuItemId: Int? = null
    /**
     * Rewards item captured right after inflation, before it may be removed, so updateSettingsItem
     * can add it back with the same properties.
     */
    private var settingsMenuItem: MenuItem? = null

    private var currentActivity: AppCompatActivity? = null

    /**
     * Starts nothing: it shows a badge with count on the item mapped to targetActivityClass and
     * records the count for restoreState. A class with no menu item is ignored.
     */
    override fun launchForResult(
        activity: AppCompatActivity,
        targetActivityClass: Class<*>,
        count: Int
    ) {
        val menuItemId =
            getMenuItemToActivityMap().entries.firstOrNull { it.value == targetActivityClass }?.key
        if (menuItemId != null) {
            val bottomNavigationView: BottomNavigationView = activity.findViewById(IdRes.bottomNavigationView)
            val badgeDrawable: BadgeDrawable = bottomNavigationView.getOrCreateBadge(menuItemId)
            styleBadge(activity, badgeDrawable, count)
            badgeCounts[menuItemId] = count
        }
    }

    override fun getLayoutId(): Int
        {
            return DrawableRes2.bottomNavigationLayout
        }

    override fun launch(activity: AppCompatActivity, targetActivityClass: Class<*>) {
        // Hide the badge of the menu item that opens the target activity

        val menuItemId =
            getMenuItemToActivityMap().entries.firstOrNull { it.value == targetActivityClass }?.key
        if (menuItemId != null) {
            // Find the BottomNavigationView
            val bottomNavigationView: BottomNavigationView = activity.findViewById(IdRes.bottomNavigationView)
            // Get the menu item and clear its badge
            val badgeDrawable: BadgeDrawable = bottomNavigationView.getOrCreateBadge(menuItemId)
            // Both steps are needed because styleBadge makes the badge visible and sets a number;
            // removing the entry also stops restoreState from redrawing it.
            badgeDrawable.isVisible = false
            badgeDrawable.clearNumber()
            badgeCounts.remove(menuItemId)
        }
    }


    /**
     * Only undoes the registration from bindListeners, so later preference changes no longer
     * trigger restoreState.
     */
    override fun setupView(activity: AppCompatActivity) {
        // Unregister the preference change listener
        sharedPreferencesManager.preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun bindListeners(activity: AppCompatActivity) {
        val bottomNavigationView: BottomNavigationView = activity.findViewById(IdRes.bottomNavigationView)
        currentActivity = activity
        bottomNavigationView.inflateMenu(getMenuResId())

        // Must be read before the removal below, otherwise updateSettingsItem would have nothing
        // to re-add once earning models appear.
        settingsMenuItem = bottomNavigationView.menu.findItem(IdRes.menuRewards)

        if (!sharedPreferencesManager.isEarningModelsExist()) {
            bottomNavigationView.menu.removeItem(IdRes.menuRewards)
        }

        // An id with no mapped activity is accepted as selected without starting anything.
        bottomNavigationView.setOnItemSelectedListener { item: MenuItem? ->
            if (item != null && item.itemId == IdRes.menuRewards && !sharedPreferencesManager.isEarningModelsExist()) {
                // Reject the selection of the rewards item when no earning models exist
                return@setOnItemSelectedListener false
            }
            // Handle the selection of a menu item
            val launchActivityClass = getMenuItemToActivityMap()[item?.itemId] ?: return@setOnItemSelectedListener true
            launchActivity(activity, launchActivityClass)
            true
        }

        // disable long press on the bottom navigation
        val menuView = bottomNavigationView.getChildAt(0)
        // A listener returning true consumes the long click on each item view; only views directly
        // inside the first child are reached.
        if (menuView is ViewGroup) {
            for (i in 0 until menuView.childCount) {
                val itemView = menuView.getChildAt(i)
                itemView.setOnLongClickListener { true }
                itemView.isHapticFeedbackEnabled = false
            }
        }

        val debugTitle: TextView? = activity.findViewById(IdRes.debugTitle)
        if (debugTitle != null) {
            val activityPackageName = activity.packageName
            // Package names ending in ".test" show the test build label; any other package clears
            // and hides the title, and layouts without that view skip this.
            if (activityPackageName.endsWith(".test")) {
                debugTitle.text =
                    activity.getString(ResourceIdsPrimary.testBuildLabel)
                debugTitle.isVisible = true

            } else {
                debugTitle.text = ""
                debugTitle.isVisible = false
            }
        }

        // Register to listen for preference changes that might affect menu visibility
        sharedPreferencesManager.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Runs again on every earning-models preference change. Item visibility is fixed before
     * selection so a re-added rewards item can be checked, and only then are badges redrawn.
     */
    override fun restoreState(activity: AppCompatActivity) {
        val bottomNavigationView: BottomNavigationView = activity.findViewById(IdRes.bottomNavigationView)
            ?: return
        
        // Update settings menu item visibility based on current preferences
        updateSettingsItem(bottomNavigationView)
        
        // Set the selected item based on the activity class
        selectMenuItemFor(activity.javaClass, bottomNavigationView)
        
        // Restore badges for all stored menu items
        for ((menuItemId, badgeCount) in badgeCounts) {
            // getOrCreateBadge attaches a badge when the view has none, so each stored count
            // reappears.
            val badgeDrawable: BadgeDrawable = bottomNavigationView.getOrCreateBadge(menuItemId)
            styleBadge(activity, badgeDrawable, badgeCount)
        }
    }

    /**
     * Every lookup in this class goes through this method, so a subclass override changes which
     * activity each item opens and which item gets badges.
     */
    open fun getMenuItemToActivityMap(): HashMap<Int, Class<*>> {
        return menuItemToActivityMap
    }

    protected open fun getMenuResId(): Int {
        return StringRes2.bottomNavigationMenu
    }

    /**
     * Keys unrelated to earning models are ignored, and nothing happens before an activity is
     * bound.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only handle preference changes that affect the earning models
        if (sharedPreferencesManager.isEarningModelsKey(key)) {
            currentActivity?.let { activity ->
                restoreState(activity)
            }
        }
    }

    /**
     * If the target already exists in the task, CLEAR_TOP clears the activities above it rather
     * than stacking another copy. The extra carries a Parceler-wrapped TrackingState whose refer
     * is the launching activity's class.
     */
    private fun launchActivity(activity: AppCompatActivity, activityToLaunch: Class<*>) {
        val i = Intent(activity, activityToLaunch)
        val state = TrackingState()
        state.setRefer(activity.javaClass)
        i.putExtra("tracking state", Parcels.wrap(state))
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(i)
    }

    /**
     * A positive count shows as a number of at most three characters, so 150 appears as "99+".
     * Zero or a negative count clears the number and leaves a plain dot badge.
     */
    private fun styleBadge(context: Context, badgeDrawable: BadgeDrawable, count: Int) {
        badgeDrawable.isVisible = true
        badgeDrawable.maxCharacterCount = 3

        if (count > 0) {
            badgeDrawable.number = count
        } else {
            badgeDrawable.clearNumber()
        }

        // Apply customizations based on brandManager
        badgeDrawable.backgroundColor = brandManager.getThemeColor(context, StyleIds.badgeBackgroundColor)
        badgeDrawable.verticalOffset = AndroidUtils.dpToPxInt(4)
    }

    /**
     * When the activity class has no menu entry, the last remembered item is checked again. With
     * nothing remembered, the menu is left as it is.
     */
    private fun selectMenuItemFor(
        activityClass: Class<*>,
        bottomNavigationView: BottomNavigationView
    ) {
        // Find the menu item ID that corresponds to the activity class
        val menuItemId =
            getMenuItemToActivityMap().entries.firstOrNull { it.value == activityClass }?.key
        if (menuItemId != null) {
            val item = bottomNavigationView.menu.findItem(menuItemId)
            if (item != null) {
                item.isChecked = true
            }
            selectedMenuItemId = menuItemId
        } else {
            if (selectedMenuItemId != null) {
                // If the activity class is not found, we keep the previously selected item
                val item = bottomNavigationView.menu.findItem(selectedMenuItemId!!)
                if (item != null) {
                    item.isChecked = true
                }
            }
        }
    }

    /**
     * When models exist and the rewards item is missing, it is re-added from the saved copy with
     * the same group, id, order, title and icon. When they don't exist, the item is removed. If
     * the menu had no rewards item at bind time, nothing is ever added.
     */
    private fun updateSettingsItem(bottomNavigationView: BottomNavigationView) {
        val menu = bottomNavigationView.menu
        val settingsItem = menu.findItem(IdRes.menuRewards)

        if (sharedPreferencesManager.isEarningModelsExist()) {
            // Settings item should be visible
            if (settingsItem == null) {
                if (settingsMenuItem != null) {
                    val addItem = menu.add(
                        settingsMenuItem!!.groupId,
                        settingsMenuItem!!.itemId,
                        settingsMenuItem!!.order,
                        settingsMenuItem!!.title
                    )
                    addItem.setIcon(settingsMenuItem!!.icon)
                }
            }
        } else {
            // Settings item should be hidden
            if (settingsItem != null) {
                menu.removeItem(IdRes.menuRewards)
            }
        }
    }
}
