package ui.navigation

import android.app.Activity
import app.dashboard4.BaseSubcategoryActivity
import app.model.WheelSector
import com.fenveria.subcategories.activity.ui.ActivitySubcategoryActivity
import com.fenveria.subcategories.body.ui.BodySubcategoryActivity
import com.fenveria.subcategories.indulgences.ui.IndulgencesSubcategoryActivity
import com.fenveria.subcategories.mental.ui.MentalSubcategoryActivity
import com.fenveria.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity
import com.fenveria.subcategories.nutrition.ui.NutritionSubcategoryActivity
import com.fenveria.subcategories.sleep.ui.SleepSubcategoryActivity
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher

/**
 * Opens the subcategory screen for a chosen wheel sector. The screen is started through
 * BaseSubcategoryActivity.start, with hostActivity as the launching activity.
 */
class WheelSectorNavigator : WheelScreenLauncher {
    override fun launch(hostActivity: Activity, wheelSectorKey: WheelSector) {

                // Each sector maps to exactly one subcategory activity. A WheelSector value not
                // listed here matches no branch and launches nothing, so a new sector needs its
                // own branch here.
                if (wheelSectorKey == WheelSector.Body) {
                    BaseSubcategoryActivity.start(hostActivity, BodySubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.Nutrition) {
                    BaseSubcategoryActivity.start(hostActivity, NutritionSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.Indulgences) {
                    BaseSubcategoryActivity.start(hostActivity, IndulgencesSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.Activity) {
                    BaseSubcategoryActivity.start(hostActivity, ActivitySubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.Mindfulness) {
                    BaseSubcategoryActivity.start(hostActivity, MindfulnessSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.Sleep) {
                    BaseSubcategoryActivity.start(hostActivity, SleepSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.Mental) {
                    BaseSubcategoryActivity.start(hostActivity, MentalSubcategoryActivity::class.java)
                }

    }

}
