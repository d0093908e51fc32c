/*
 * Converts between the fixed domain diet strings and localized labels, all read from resources
 * once, at construction.
 */
package diet

import android.content.Context
import app.diet.DietaryItem
import app.resources.ResourceIdsPrimary

class DietOptionLabels(context: Context) {
    val noneLabel: String = context.getString(ResourceIdsPrimary.common_none)
    val pescatarianLabel: String = context.getString(ResourceIdsPrimary.diet_options_pescatarian)
    val veganLabel: String = context.getString(ResourceIdsPrimary.diet_options_vegan)
    val vegetarianLabel: String = context.getString(ResourceIdsPrimary.diet_options_vegetarian)
    private val selectLabel: String = context.getString(ResourceIdsPrimary.common_select)

    /**
     * when compares with equals, so any unmatched text maps to "none", including noneLabel and the
     * select label; for example, veganLabel gives "vegan".
     */
    fun toDomainValue(uiValue: String): String = when (uiValue) {
        pescatarianLabel -> "pescatarian"
        veganLabel -> "vegan"
        vegetarianLabel -> "vegetarian"
        else -> "none"
    }

    /**
     * Any unknown domain string falls back to the select prompt.
     */
    fun toUiValue(domainValue: String): String = when (domainValue) {
        "none" -> noneLabel
        "pescatarian" -> pescatarianLabel
        "vegan" -> veganLabel
        "vegetarian" -> vegetarianLabel
        else -> selectLabel
    }


    /**
     * Ignores its argument and returns the select label.
     */
    fun selectLabelFor(dietOptionsSelectDomainModel: DietaryItem): String =
        selectLabel
}
