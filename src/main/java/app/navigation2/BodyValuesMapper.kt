/*
 * Turns body-related domain models into UI rows and section headers, resolving every label through
 * Context string resources at the moment of mapping. Three row builders each return a
 * fixed-length, fixed-order list of BodyValueUiModel. Each row's text comes from a formatter, and
 * its click lambda posts a new OnceValue<Destination> into the caller's MutableLiveData. The
 * section builder does the same for menu items. The LiveData is shared state owned by the caller:
 * this object only writes to it and keeps nothing of its own, so clicks take effect only through
 * whoever observes it.
 */
package app.navigation2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.common.OnceValue
import app.domain.model.BloodworksDomainModel
import app.domain.model.BodyPhysicalValuesDomainModel
import app.domain.model.BodyTitleDomainModel
import app.domain.model.ContentType
import app.domain.model.HeartrateDomainModel
import app.domain.model.MetricSectionType
import app.format.GlucoseFormatter
import app.format.IntegerFormatter
import app.format.MeasureFormatter
import app.menu.MenuItemUiModel
import app.navigation2.BodyNavigator.Destination
import app.resources.ResourceIdsPrimary
import ui.body.model.BodyTitleUiModel
import ui.body.model.BodyValueUiModel

/**
 * A stateless singleton: every function builds fresh models from its arguments alone, so repeated
 * calls do not interfere. Labels and formatted text are read once per call, so a locale or unit
 * change needs a new call to show up.
 */
object BodyValuesMapper {

    /**
     * Builds five rows in the order weight, BMI, waist, fat, height. The formatters here receive
     * isImperial = !isMetric, so isMetric = true reaches them as isImperial = false. The fat row
     * passes weight as max and fatMass as value, so its text depends on both fields. Only the
     * height row posts InfoDestination; the other four post BodyValuesDestination.
     */
    fun bodyPhysicalValues(
    	context: Context,
    	bodyPhysicalValuesDomainModel: BodyPhysicalValuesDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<OnceValue<Destination>>,
    	isMetric: Boolean
    ): Collection<BodyValueUiModel> {
        // Each row's third argument is a positional null between named ones, which Kotlin accepts
        // only while it stays in its declared position. Reordering the arguments would require
        // naming it. Each click assigns LiveData.value, which LiveData allows only on the main
        // thread, and wraps the destination in a new OnceValue on every click.
        return listOf(
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.bodyValueWeightName),
                value = MeasureFormatter.formatWeight(context = context, weight = bodyPhysicalValuesDomainModel.weight, isImperial = !isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.bodyValueBmiName),
                value = MeasureFormatter.formatOneDecimal(context = context, value = bodyPhysicalValuesDomainModel.bmi),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.waistCircumferenceName),
                value = MeasureFormatter.formatLength(context = context, length = bodyPhysicalValuesDomainModel.waist, isImperial = !isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.bodyValueFatName),
                value = MeasureFormatter.formatPercent(context = context, max = bodyPhysicalValuesDomainModel.weight, value = bodyPhysicalValuesDomainModel.fatMass),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.bodyValueHeightName),
                value = MeasureFormatter.formatHeight(context = context, height = bodyPhysicalValuesDomainModel.height, isImperial = !isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.InfoDestination) }
            )
        )
    }

    /**
     * Builds three rows: resting heart rate, systolic and diastolic. There is no unit flag here,
     * so these rows format the same whatever the metric setting. The resting rate goes through
     * formatCountShort, while both pressure values go through formatCount.
     */
    fun heartRateValues(
    	context: Context,
    	heartrateDomainModel: HeartrateDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<OnceValue<Destination>>
    ): Collection<BodyValueUiModel> {
        // Every row posts the same BodyValuesDestination, so the navigation value carries no trace
        // of which row was clicked.
        return listOf(
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.heartRateName),
                value = IntegerFormatter.formatCountShort(context = context, value = heartrateDomainModel.restingBpm),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.systolicBloodPressureName),
                value = IntegerFormatter.formatCount(context = context, value = heartrateDomainModel.systolic),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.diastolicBloodPressureName),
                value = IntegerFormatter.formatCount(context = context, value = heartrateDomainModel.diastolic),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            )
        )
    }

    /**
     * Builds six rows: total cholesterol, LDL, HDL, triglycerides, fasting glucose and A1c. Unlike
     * bodyPhysicalValues, isMetric is passed straight through as metricUnit rather than inverted,
     * so isMetric = true arrives as metricUnit = true. Each of the first five values uses a
     * different GlucoseFormatter function, so changing one row's formatting leaves the others
     * untouched.
     */
    fun bloodworksValues(
    	context: Context,
    	bloodworksDomainModel: BloodworksDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<OnceValue<Destination>>,
    	isMetric: Boolean
    ): Collection<BodyValueUiModel> {
        // The A1c row calls formatValueFixedUnit without metricUnit, so its text is the same under
        // either unit setting. Every row in this list posts BodyValuesDestination.
        return listOf(
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.totalCholesterolName),
                value = GlucoseFormatter.formatValue(context = context, value = bloodworksDomainModel.tsc, metricUnit = isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.ldlCholesterolName),
                value = GlucoseFormatter.formatValueRounded(context = context, value = bloodworksDomainModel.ldl, metricUnit = isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.hdlCholesterolName),
                value = GlucoseFormatter.formatValueScaled(context = context, value = bloodworksDomainModel.hdl, metricUnit = isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.serumTriglyceridesName),
                value = GlucoseFormatter.formatValueConverted(context = context, value = bloodworksDomainModel.tgl, metricUnit = isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.glucoseFastingName),
                value = GlucoseFormatter.formatValueAlt(context = context, value = bloodworksDomainModel.fbg, metricUnit = isMetric),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            ),
            BodyValueUiModel(
                title = context.getString(ResourceIdsPrimary.bloodValueA1cName),
                value = GlucoseFormatter.formatValueFixedUnit(context = context, value = bloodworksDomainModel.hbA1cPercents),
                null,
                onClickAction = { navigateBodyValuesLiveData.value = OnceValue(Destination.BodyValuesDestination) }
            )
        )
    }

    /**
     * Produces the header for one content section together with its add-menu. The returned
     * collection always holds exactly one BodyTitleUiModel, with its menu items taken from
     * itemsToAdd and its title from contentType.
     */
    fun bodyTitleSections(
    	context: Context,
    	bodyTitleDomainModel: BodyTitleDomainModel,
        navigateBodyValuesLiveData: MutableLiveData<OnceValue<Destination>>
    ): Collection<BodyTitleUiModel> {
        // map keeps the order and count of itemsToAdd. An empty list gives a header with no menu
        // items, and a repeated section type gives repeated items.
        val menuItems = bodyTitleDomainModel.itemsToAdd.map {
            // This when is an expression with no else branch, so it compiles only because every
            // subtype of MetricSectionType is listed. Adding a subtype makes it fail to compile
            // until a branch is added here. Each branch pairs one label with one fixed
            // destination; for example, HdlTitle opens HdlDestination.
            when (it) {
                is MetricSectionType.BodyFatTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.bodyValueFatName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.WeightDestination) }
                )
                is MetricSectionType.WeightTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.bodyValueWeightName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.WeightGoalDestination) }
                )
                is MetricSectionType.WaistTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.waistCircumferenceName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.WaistDestination) }
                )
                is MetricSectionType.HeartRateTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.heartRateName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.RestingHeartRateDestination) }
                )
                is MetricSectionType.OtherTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.otherTitle),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.BloodPressureDestination) }
                )
                is MetricSectionType.TotalCholesterolTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.totalCholesterolName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.CholesterolDestination) }
                )
                is MetricSectionType.LdlTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.ldlCholesterolName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.LdlDestination) }
                )
                is MetricSectionType.HdlTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.hdlCholesterolName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.HdlDestination) }
                )
                is MetricSectionType.TriglycerideTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.serumTriglyceridesName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.TriglyceridesDestination) }
                )
                is MetricSectionType.GlucoseTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.glucoseFastingName),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.FastingGlucoseDestination) }
                )
                is MetricSectionType.BloodValueTitle -> MenuItemUiModel(
                    title = context.getString(ResourceIdsPrimary.bloodValueTitle),
                    onMenuItemClick = { navigateBodyValuesLiveData.value = OnceValue(Destination.Hba1cDestination) }
                )
            }
        }
        // The same menuItems list is attached whatever the content type, and only the title
        // resource differs. Like the menu mapping, this when has no else, so any new ContentType
        // subtype must be given a branch here.
        return listOf(
            when (bodyTitleDomainModel.contentType) {
                is ContentType.CommonBodyValues -> BodyTitleUiModel(
                    title = context.getString(ResourceIdsPrimary.commonBodyValuesTitle),
                    menuItems = menuItems
                )
                is ContentType.CommonHeartValues -> BodyTitleUiModel(
                    title = context.getString(ResourceIdsPrimary.commonHeartValuesTitle),
                    menuItems = menuItems
                )
                is ContentType.CommonQuasaVo -> BodyTitleUiModel(
                    title = context.getString(ResourceIdsPrimary.commonQuasaVoTitle),
                    menuItems = menuItems
                )
            }
        )
    }
}
