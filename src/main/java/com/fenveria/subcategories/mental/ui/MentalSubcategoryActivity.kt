/*
 * Subcategory screen for mental wellbeing. It supplies the base class with its toolbar title, a
 * root name built from the shared prefix and the subcategory name, MentalWellbeingViewModel as the
 * view model class, and its injection call.
 */
package com.fenveria.subcategories.mental.ui

import app.di.factories.MainSubcomponent
import coach.MentalWellbeingViewModel
import app.resources.ResourceIdsPrimary
import app.dashboard4.BaseSubcategoryActivity

class MentalSubcategoryActivity : BaseSubcategoryActivity() {

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_mental_wellbeing_title)

    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.mental_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = MentalWellbeingViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectMental(this)
    }
}
