/*
 * Subcategory screen for indulgences. It supplies the base class with its toolbar title, a root
 * name built from the shared prefix and the subcategory name, SmokingHabitsViewModel as the view
 * model class, and its injection call.
 */
package com.fenveria.subcategories.indulgences.ui

import app.di.factories.MainSubcomponent
import app.resources.ResourceIdsPrimary
import ui.smoking.SmokingHabitsViewModel
import app.dashboard4.BaseSubcategoryActivity

class IndulgencesSubcategoryActivity : BaseSubcategoryActivity() {

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_indulgences_title)

    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.indulgences_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = SmokingHabitsViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectIndulgences(this)
    }
}
