package app.format

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.resources.ResourceIdsPrimary
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Body and blood values as the body screen shows them: lab values in mg/dL are converted from
 * mmol/L with the factor of their substance, other values keep their unit.
 */
@RunWith(RobolectricTestRunner::class)
class BodyValueFormattersTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun withUnit(value: Double, unitRes: Int) =
        context.getString(ResourceIdsPrimary.float_value_with_unit, value, context.getString(unitRes))

    @Test
    fun cholesterolAndGlucoseUseTheirOwnFactors() {
        // total cholesterol: 5 mmol/L = 193.35 mg/dL; fasting glucose: 5.5 mmol/L = 99 mg/dL
        assertEquals(withUnit(193.35, ResourceIdsPrimary.unit_short_name_mgdl),
            GlucoseFormatter.formatValue(context, 5.0, true))
        assertEquals(withUnit(99.0, ResourceIdsPrimary.unit_short_name_mgdl),
            GlucoseFormatter.formatValueAlt(context, 5.5, true))
        // triglycerides: 2 mmol/L = 177.14 mg/dL
        assertEquals(withUnit(177.14, ResourceIdsPrimary.unit_short_name_mgdl),
            GlucoseFormatter.formatValueConverted(context, 2.0, true))
    }

    @Test
    fun mmolValuesStayAsGiven() {
        assertEquals(withUnit(5.5, ResourceIdsPrimary.unit_short_name_mmol_l),
            GlucoseFormatter.formatValueAlt(context, 5.5, false))
        assertEquals(context.getString(ResourceIdsPrimary.common_absent_value),
            GlucoseFormatter.formatValue(context, null, true))
    }

    @Test
    fun bodyFatIsTheShareOfTheWeight() {
        assertEquals(withUnit(25.0, ResourceIdsPrimary.common_percent_sign),
            MeasureFormatter.formatPercent(context, 80.0, 20.0))
        // no weight to relate to
        assertEquals(context.getString(ResourceIdsPrimary.common_absent_value),
            MeasureFormatter.formatPercent(context, 0.0, 20.0))
    }
}
