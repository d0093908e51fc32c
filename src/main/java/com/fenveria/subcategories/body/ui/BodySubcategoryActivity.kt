/*
 * Subcategory screen for the body area. Besides the base class hooks for title, name, view model
 * and injection, it observes HomeViewModel's liveData and passes each consumed BodyNavigator
 * destination to BodyNavigator.navigate.
 */
package com.fenveria.subcategories.body.ui

import android.os.Bundle
import app.navigation2.BodyNavigator
import app.di.factories.MainSubcomponent
import app.ui.home.HomeViewModel
import app.resources.ResourceIdsPrimary
import app.dashboard4.BaseSubcategoryActivity

class BodySubcategoryActivity : BaseSubcategoryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the inherited viewModel is the HomeViewModel named by
        // getViewModelClass; any other type makes `as` throw ClassCastException.
        val viewModel = this.viewModel as HomeViewModel
        viewModel.liveData.observe(this) { event ->
            val destination: BodyNavigator.Destination? = event.consume()
            // A null from consume() means there is nothing to act on, so no navigation happens.
            if (destination != null) {
                BodyNavigator.navigate(this, destination)
            }
        }
    }

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_physical_health_title)

    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.body_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = HomeViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectBody(this)
    }
}
