/*
 * Implements WheelScreenLauncher by matching the selected wheel sector to a subcategory screen and
 * starting it through BaseSubcategoryActivity.launch from the host activity. Seven sectors each
 * map to one screen: Six to body, Five to nutrition, Two to indulgences, One to activity, Four to
 * mindfulness, Seven to sleep and Three to mental. A sector value matching none of these branches
 * starts nothing and returns silently.
 */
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

class WheelSectorNavigator : WheelScreenLauncher {
    /**
     * The host activity is passed straight through as the context that starts the chosen screen.
     */
    override fun launch(hostActivity: Activity, wheelSectorKey: WheelSector) {

                // The checks run in a fixed order by equality; a new sector needs its own branch
                // here, otherwise selecting it does nothing.
                if (wheelSectorKey == WheelSector.WheelSectorSix) {
                    BaseSubcategoryActivity.launch(hostActivity, BodySubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.WheelSectorFive) {
                    BaseSubcategoryActivity.launch(hostActivity, NutritionSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.WheelSectorTwo) {
                    BaseSubcategoryActivity.launch(hostActivity, IndulgencesSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.WheelSectorOne) {
                    BaseSubcategoryActivity.launch(hostActivity, ActivitySubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.WheelSectorFour) {
                    BaseSubcategoryActivity.launch(hostActivity, MindfulnessSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.WheelSectorSeven) {
                    BaseSubcategoryActivity.launch(hostActivity, SleepSubcategoryActivity::class.java)
                } else if (wheelSectorKey == WheelSector.WheelSectorThree) {
                    BaseSubcategoryActivity.launch(hostActivity, MentalSubcategoryActivity::class.java)
                }

    }

}
