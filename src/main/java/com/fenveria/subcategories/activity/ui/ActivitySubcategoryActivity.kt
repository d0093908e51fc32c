/*
 * Sleep-style subcategory screen for activity that fills in the base class's hooks: a toolbar
 * title, a root name, ActivityDashboardViewModel as the view model class, and its own injection
 * method on MainSubcomponent.
 */
package com.fenveria.subcategories.activity.ui

import app.dashboard.activity.ActivityDashboardViewModel
import app.di.factories.MainSubcomponent
import app.resources.ResourceIdsPrimary
import app.dashboard4.BaseSubcategoryActivity

class ActivitySubcategoryActivity : BaseSubcategoryActivity() {

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_activity_title)

    /**
     * Joins the shared prefix and the subcategory name with a single space.
     */
    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.activity_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = ActivityDashboardViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectActivity(this)
    }
}
