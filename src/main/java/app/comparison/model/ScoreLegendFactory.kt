package app.comparison.model

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.binding.SubscoreComparisonUiModel
import app.common.ScoreBand
import app.common.ScoreResolver
import app.comparison.ui.ComparisonDomainModel
import app.resources.R
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import garlemex.HsComparisonLegendUiModel

/**
 * Builds the comparison shown under the score charts: the user's score, a text about it and the
 * legend of the five score bands (ScoreBand), lowest first.
 */
object ScoreLegendFactory {

    /**
     * Without a comparison (or without a score in it) the score is 0 and there is no text; the
     * legend is always complete. With compareWithAverage and a known average, the text compares
     * the score with the average; otherwise it describes the score's band.
     */
    fun create(context: Context, comparison: ComparisonDomainModel?, compareWithAverage: Boolean): HsComparisonUiModel {
        val score = comparison?.healthScore
        val average = comparison?.averageHealthScore
        val description = when {
            score == null -> null
            compareWithAverage && average != null -> averageText(context, score, average)
            else -> ScoreResolver.INSTANCE.getMultiScoreRes(score)?.let { context.getString(it) }
        }
        return HsComparisonUiModel(score ?: 0, description, createLegendItems(context))
    }

    fun createLegend(context: Context, comparison: ComparisonDomainModel?, compareWithAverage: Boolean): HsComparisonUiModel =
        create(context, comparison, compareWithAverage)

    /**
     * The comparison for one subscore (a Category name such as "assessment_sleep"): its band text
     * followed by the comparison with the peer group's average when there is one, title, band
     * colour and icon. Null when there is no comparison or no score.
     */
    fun create(context: Context, comparison: ComparisonDomainModel?, categoryString: String?): SubscoreComparisonUiModel? {
        val score = comparison?.healthScore ?: return null
        val category = Category.getCategory(categoryString)
        val average = comparison.averageHealthScore
        val description = listOfNotNull(
            subscoreTextRes(category, score)?.let { context.getString(it) },
            average?.let { averageText(context, score, it) }
        ).joinToString(" ").ifEmpty { null }
        return SubscoreComparisonUiModel(
            HsComparisonUiModel(score, description, createLegendItems(context)),
            ScoreResolver.INSTANCE.getSubscoreRes(category),
            bandColorRes(score),
            subscoreIconRes(category)
        )
    }

    private fun averageText(context: Context, score: Int, average: Int): String = when {
        score > average -> context.getString(R.string.hs_comparison_above_average, score - average, average)
        score < average -> context.getString(R.string.hs_comparison_below_average, average - score, average)
        else -> context.getString(R.string.hs_comparison_same_as_average, average)
    }

    private fun subscoreTextRes(category: Category?, score: Int): Int? = with(ScoreResolver.INSTANCE) {
        when (category) {
            Category.ASSESSMENT_ACTIVITY -> getActivityScoreRes(score)
            Category.ASSESSMENT_SLEEP -> getSleepScoreRes(score)
            Category.ASSESSMENT_NUTRITION -> getNutritionScoreRes(score)
            Category.ASSESSMENT_MINDFULNESS -> getMindfulnessScoreRes(score)
            Category.ASSESSMENT_SELFCONTROL -> getSelfControlScoreRes(score)
            Category.ASSESSMENT_MENTALWELLBEING -> getMentalWellbeingScoreRes(score)
            Category.ASSESSMENT_PHYSICALHEALTH -> getPhysicalHealthScoreRes(score)
            else -> null
        }
    }

    @DrawableRes
    private fun subscoreIconRes(category: Category?): Int? = when (category) {
        Category.ASSESSMENT_PHYSICALHEALTH -> R.drawable.ic_physical
        Category.ASSESSMENT_NUTRITION -> R.drawable.ic_nutrition
        else -> null
    }

    @ColorRes
    private fun bandColorRes(score: Int): Int? = when {
        ScoreBand.LOW.range.contains(score) -> R.color.score_low
        ScoreBand.FAIR.range.contains(score) -> R.color.score_fair
        ScoreBand.GOOD.range.contains(score) -> R.color.score_good
        ScoreBand.VERY_GOOD.range.contains(score) -> R.color.score_very_good
        ScoreBand.EXCELLENT.range.contains(score) -> R.color.score_excellent
        else -> null
    }

    private fun createLegendItems(context: Context): List<HsComparisonLegendUiModel> = listOf(
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_low),
            context.getString(R.string.progress_bar_score_value_range_low),
            context.getColor(R.color.score_low)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_fair),
            context.getString(R.string.progress_bar_score_value_range_fair),
            context.getColor(R.color.score_fair)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_good),
            context.getString(R.string.progress_bar_score_value_range_good),
            context.getColor(R.color.score_good)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_very_good),
            context.getString(R.string.progress_bar_score_value_range_very_good),
            context.getColor(R.color.score_very_good)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_excellent),
            context.getString(R.string.progress_bar_score_value_range_excellent),
            context.getColor(R.color.score_excellent)
        )
    )
}
