/*
 * Subcategory screen for nutrition. It supplies the base class with its toolbar title, a root name
 * built from the shared prefix and the subcategory name, NutritionScoreViewModel as the view model
 * class, and its injection call.
 */
package com.fenveria.subcategories.nutrition.ui

import app.di.factories.MainSubcomponent
import app.nutrition.diet.NutritionScoreViewModel
import app.resources.ResourceIdsPrimary
import app.dashboard4.BaseSubcategoryActivity

class NutritionSubcategoryActivity : BaseSubcategoryActivity() {

    override fun getToolbarTitle(): String = getString(ResourceIdsPrimary.wheel_nutrition_title)

    override fun getRootActivityName(): String =
        "${getString(ResourceIdsPrimary.subcategory_title_prefix)} ${getString(ResourceIdsPrimary.nutrition_subcategory_name)}"

    override fun getViewModelClass(): Class<*> = NutritionScoreViewModel::class.java

    override fun inject(meComponent: MainSubcomponent) {
        meComponent.injectNutrition(this)
    }
}
