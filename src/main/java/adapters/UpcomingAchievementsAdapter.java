/*
 * Chooses a holder per view type. Status rows get the status layout and the label kept by the base
 * class, and other rows are bound from the achievement at that position. Each achievement row
 * looks up its catalog entry by achievement key and tier through DataRepository, then fills the
 * title, description, progress and icon from it.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AchievementAdapterBase;
import app.core.DrawableIds;
import core.LayoutIds;
import core.ViewIds;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import java.util.Locale;

/**
 * Lists the achievements the user has not earned yet: each row shows the catalog entry of the
 * achievement's tier and the progress towards its target, such as "30 / 60".
 */
public class UpcomingAchievementsAdapter extends AchievementAdapterBase {

    public UpcomingAchievementsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_STATUS) {
            return new StatusViewHolder(inflater.inflate(LayoutIds.list_status_item, parent, false));
        }
        return new UpcomingViewHolder(inflater.inflate(LayoutIds.achievement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class rather than by view type, so a holder of any other kind is
        // left as it is.
        if (holder instanceof UpcomingViewHolder) {
            ((UpcomingViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof StatusViewHolder) {
            ((StatusViewHolder) holder).appendValue(label);
        }
    }

    static class UpcomingViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView progressView;
        private final FenveriaTextView descriptionView;
        private final ActivityTypeIconView iconView;
        private final ImageView iconImage;

        UpcomingViewHolder(View root) {
            super(root);
            titleView = root.findViewById(ViewIds.title_text);
            // The layout's date text view is used here to show the progress.
            progressView = root.findViewById(ViewIds.date_text);
            descriptionView = root.findViewById(ViewIds.description_text);
            iconView = root.findViewById(ViewIds.type_icon);
            iconImage = root.findViewById(ViewIds.icon_image);
        }

        /**
         * An achievement missing from the catalog shows its key and its value only.
         */
        void bind(AchievementsList.Datum item) {
            CatalogAchievement catalogAchievement = DataRepository.getAchievement(item.getAchievement(), item.getTier());
            // A missing value counts as 0, and a fractional one is rounded, so 12.5 shows as 13.
            long value = item.getValue() == null ? 0 : Math.round(item.getValue());
            if (catalogAchievement == null) {
                titleView.setText(CommonUtils.nullToEmptyString(item.getAchievement()));
                // Every field is set in this branch too because holders are reused. A row left
                // over from a catalog achievement must lose its description and both icons.
                descriptionView.setText("");
                progressView.setText(String.valueOf(value));
                iconView.setVisibility(View.GONE);
                iconImage.setVisibility(View.GONE);
                return;
            }
            titleView.setText(CommonUtils.nullToEmptyString(catalogAchievement.getName()));
            descriptionView.setTextWithMarkDown(CommonUtils.nullToEmptyString(catalogAchievement.getDescription()));
            Integer target = catalogAchievement.getTargetValue();
            // With value 13 and target 20 this reads "13 / 20". Without a target only the value is
            // shown, and digits follow the device locale.
            progressView.setText(target == null
                    ? String.valueOf(value)
                    : String.format(Locale.getDefault(), "%d / %d", value, target));
            // A valid icon URL loads a remote image; otherwise the catalog icon code is shown.
            if (item.getIcon() != null && URLUtil.isValidUrl(item.getIcon())) {
                // Each branch hides the other icon view, so a recycled row never shows both.
                iconView.setVisibility(View.GONE);
                iconImage.setVisibility(View.VISIBLE);
                ImageUtils.loadImageWithResPlaceholder(item.getIcon(), iconImage, DrawableIds.achievement_placeholder);
            } else {
                iconImage.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setIconCode(catalogAchievement.getIcon());
            }
        }
    }
}
