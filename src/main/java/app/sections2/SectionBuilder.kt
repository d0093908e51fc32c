/*
 * Builds the tile list for a resources screen. The list holds an optional tinted
 * purpose-and-community link, an optional year-goals section, an assessments section and a
 * year-track section. Each section is a TitleTile followed by DeeplinkTile entries whose link text
 * comes from MarkdownUtils. AppSettings flags are read on every call, so the result matches them
 * at build time.
 */
package app.sections2

import android.content.Context
import androidx.core.content.ContextCompat
import app.core.AppSettings
import app.core.DrawableIds
import app.core.ResourceIds
import com.ralnoto.tracker.legacy.common.BrandingHelper
import com.ralnoto.tracker.legacy.utils.ViewUtils
import markdown.MarkdownType
import markdown.MarkdownUtils
import tile.DeeplinkTile
import tile.DomainItem
import tile.TitleTile

object SectionBuilder {

    fun buildSections(context: Context): List<DomainItem> {
        val items = mutableListOf<DomainItem>()

        // The purpose tile is added only when its flag is on and its drawable loads. A null
        // drawable skips the tile entirely.
        if (AppSettings.isPurposeAndCommunityEnabled()) {
            ContextCompat.getDrawable(context, DrawableIds.icPurposeAndCommunity)?.let {
                val purposeLink = MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.purposeAndCommunityTitle),
                    MarkdownType.RESOURCES_SUBSCORE_PURPOSE_AND_COMMUNITY,
                    ""
                )
                // Index 0 keeps this tile first. The list is still empty at this point, so this is
                // the same as appending. Only this icon is tinted with the branding task colour;
                // every other tile takes its drawable as loaded, which may be null.
                items.add(
                    0, DeeplinkTile(
                        purposeLink,
                        ViewUtils.tintDrawableSimple(
                            it,
                            BrandingHelper.getTaskColor(context))
                    ))
            }
        }

        // When not hidden, this section adds three items: its title and the nutrition and activity
        // subscore links.
        if (!AppSettings.isYearGoalsSectionHidden()) {
            items.add(TitleTile(context.getString(ResourceIds.yearGoalsSectionTitle)))
            items.add(
                DeeplinkTile(
                    MarkdownUtils.composeNewLinkMarkdown(
                        context.getString(ResourceIds.subscoreNutritionTitle),
                        MarkdownType.RESOURCES_SUBSCORE_NUTRITION,
                        ""
                    ),
                    ContextCompat.getDrawable(context, DrawableIds.icNutrition)
                )
            )
            items.add(
                DeeplinkTile(
                    MarkdownUtils.composeNewLinkMarkdown(
                        context.getString(ResourceIds.subscoreActivityTitle),
                        MarkdownType.RESOURCES_SUBSCORE_ACTIVITY,
                        ""
                    ),
                    ContextCompat.getDrawable(context, DrawableIds.icActivity)
                )
            )
        }

        // The assessments section is always added: a title and five links. The nutrition and
        // physical-health icons are shared with the subscore tiles.
        items.add(TitleTile(context.getString(ResourceIds.assessmentsSectionTitle)))
        items.add(
            DeeplinkTile(
                MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.assessmentNutritionTitle),
                    MarkdownType.RESOURCES_ASSESSMENT_NUTRITION,
                    ""
                ),
                ContextCompat.getDrawable(context, DrawableIds.icNutrition)
            )
        )
        items.add(
            DeeplinkTile(
                MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.assessmentMindfulnessTitle),
                    MarkdownType.RESOURCES_ASSESSMENT_MINDFULNESS,
                    ""
                ),
                ContextCompat.getDrawable(context, DrawableIds.icMindfulness)
            )
        )
        items.add(
            DeeplinkTile(
                MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.assessmentSelfControlTitle),
                    MarkdownType.RESOURCES_ASSESSMENT_SELF_CONTROL,
                    ""
                ),
                ContextCompat.getDrawable(context, DrawableIds.icSelfControl)
            )
        )
        items.add(
            DeeplinkTile(
                MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.assessmentPhysicalHealthTitle),
                    MarkdownType.RESOURCES_ASSESSMENT_PHYSICAL_HEALTH,
                    ""
                ),
                ContextCompat.getDrawable(context, DrawableIds.icPhysicalHealth)
            )
        )
        items.add(
            DeeplinkTile(
                MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.assessmentMentalWellbeingTitle),
                    MarkdownType.RESOURCES_ASSESSMENT_MENTAL_WELLBEING,
                    ""
                ),
                ContextCompat.getDrawable(context, DrawableIds.icMentalWellbeing)
            )
        )

        // The year-track section is always added last: a title and one physical-health link.
        items.add(TitleTile(context.getString(ResourceIds.yearTrackSectionTitle)))
        items.add(
            DeeplinkTile(
                MarkdownUtils.composeNewLinkMarkdown(
                    context.getString(ResourceIds.subscorePhysicalHealthTitle),
                    MarkdownType.RESOURCES_SUBSCORE_PHYSICAL_HEALTH,
                    ""
                ),
                ContextCompat.getDrawable(context, DrawableIds.icPhysicalHealth)
            )
        )

        // The list has 8 items at least, and 12 when both optional parts are included.
        return items
    }
}
