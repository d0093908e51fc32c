/*
 * Subcategory screen for mindfulness. It supplies the base class with its toolbar title, a root
 * name built from the shared prefix and the subcategory name, MindfulnessViewModel as the view
 * model class, and its injection call.
 */
package com.fenveria.subcategories.mindfulness.ui

import app.di.factories.MainSubcomponent
import app.mindfulness.MindfulnessViewModel
import app.resources.ResourceIdsPrimary
import app.dashboard4.BaseSubcategoryActivity

class MindfulnessSubcategoryActivity : BaseSubcategoryActivity() {

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_mindfulness_title)

    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.mindfulness_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = MindfulnessViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectMindfulness(this)
    }
}
