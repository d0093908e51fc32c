/*
 * Sleep subcategory screen. On create, it observes SleepSubcategoryViewModel's navigationEvents
 * and routes each consumed destination through SleepNavigator, passing its root name as the
 * analytics title; the remaining overrides feed the base class.
 */
package com.fenveria.subcategories.sleep.ui

import android.os.Bundle
import app.di.factories.MainSubcomponent
import app.resources.ResourceIdsPrimary
import app.dashboard4.BaseSubcategoryActivity

class SleepSubcategoryActivity : BaseSubcategoryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast matches getViewModelClass; a different type would make `as` throw
        // ClassCastException.
        val viewModel = this.viewModel as SleepSubcategoryViewModel
        viewModel.navigationEvents.observe(this) { event ->
            val destination: SleepNavigator.SleepDestination? = event.consume()
            if (destination != null) {
                // getRootActivityName() is the prefix and the sleep name joined by a space, and
                // SleepNavigator uses it only for the connections screen.
                SleepNavigator.navigate(this, getRootActivityName(), destination)
            }
        }
    }

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_sleep_title)

    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.sleep_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = SleepSubcategoryViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectSleep(this)
    }
}
