/*
 * Fills one earned-achievement row. The top part shows the earned tier as found in the local
 * catalog, and a container below gets one inflated row per lower earned tier. The constructor
 * caches the child views once, and bind then runs for each item the list shows. Names,
 * descriptions and the fallback icon code come from the catalog, while earned dates and the remote
 * icon URL come from the list item itself.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import app.core.DrawableIds;
import core.LayoutIds;
import core.ViewIds;

import java.util.Collections;
import java.util.List;

/*
 * Shows an earned achievement together with its earned lower tiers.
 */
public class AchievementViewHolder extends ActivityBaseViewHolder {
    
    private TextView titleView2;
    private TextView dateView;
    private FenveriaTextView descriptionView;
    private ActivityTypeIconView iconView2;
    private ImageView iconImage;
    private View root;


    public AchievementViewHolder(View root) {
        super(root);
        this.root = root;
        root.setTag(Boolean.FALSE);
  
        titleView2 = root.findViewById(ViewIds.title_text);
        dateView = root.findViewById(ViewIds.date_text);
        descriptionView = root.findViewById(ViewIds.description_text);
        iconView2 = root.findViewById(ViewIds.type_icon);
        iconImage = root.findViewById(ViewIds.icon_image);
    }

    /**
     * Does nothing unless the item is an AchievementItem, since only that type carries the
     * lower-tier sub items. A null catalog lookup leaves the top texts and icon from the previous
     * binding, and a null tier list leaves the old tier rows in place.
     */
    public void bind(AchievementsList.Datum item) {
        EarnedAchievementsActivity.AchievementItem achievement = (item instanceof EarnedAchievementsActivity.AchievementItem) ? (EarnedAchievementsActivity.AchievementItem) item : null;
        if (achievement != null) {

            CatalogAchievement catalogAchievement = DataRepository.getAchievement(item.getAchievement(), item.getTier());
            List<CatalogAchievement> subItems = DataRepository.getAchievementsBelowTier(item.getAchievement(), item.getTier());
            if (catalogAchievement != null) {
                // A null or malformed icon URL falls back to the vector icon from the catalog. In
                // either branch exactly one of the two icon views stays visible.
                if (item.getIcon() == null || !URLUtil.isValidUrl(item.getIcon())) {
                    iconImage.setVisibility(View.GONE);
                    iconView2.setVisibility(View.VISIBLE);
                    iconView2.setIconCode(catalogAchievement.getIcon());
                } else {
                    iconView2.setVisibility(View.GONE);
                    iconImage.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithResPlaceholder(item.getIcon(), iconImage, DrawableIds.achievement_placeholder);
                }
                descriptionView.setTextWithMarkDown(CommonUtils.nullToEmptyString(catalogAchievement.getDescription()));
                titleView2.setText(CommonUtils.nullToEmptyString(catalogAchievement.getName()) + "");
                // The earned time is parsed as a year-month-day date and reformatted for display.
                // A null value becomes an empty string before parsing.
                dateView.setText(DateUtils2.formatDayMonthYear(DateUtils2.parseYmdDate(CommonUtils.nullToEmptyString(item.getEarnedTime()))));
            }

            if (subItems != null) {
                // Clearing first stops a recycled holder from stacking tier rows left over from
                // earlier items.
                this.container.removeAllViews();
                // Reverses the catalog tier list in place, then pairs entries by index. The n-th
                // sub item gets its name and description from the n-th entry of the reversed list,
                // while its date comes from the sub item itself.
                Collections.reverse(subItems);
                int idx = 0;
                for (AchievementsList.Datum subItem : achievement.getSubItems()) {
                    final CatalogAchievement achievementSubItem = subItems.get(idx);
                    final View subItemView;
                   
                    // Each tier row is inflated against the container without attaching, then
                    // added explicitly below.
                    subItemView = LayoutInflater.from(root.getContext()).inflate(LayoutIds.achievement_tier_item, this.container, false);
                    
                    ((TextView) subItemView.findViewById(ViewIds.tier_title)).setText(CommonUtils.nullToEmptyString(achievementSubItem.getName()));
                    ((FenveriaTextView) subItemView.findViewById(ViewIds.tier_description)).setTextWithMarkDown(CommonUtils.nullToEmptyString(achievementSubItem.getDescription()));

                    ((TextView) subItemView.findViewById(ViewIds.tier_date)).setText(DateUtils2.formatDayMonthYear(DateUtils2.parseYmdDate(CommonUtils.nullToEmptyString(subItem.getEarnedTime()))));
                    this.container.addView(subItemView);
                    idx++;
                }
            }          
        }
    }
}
