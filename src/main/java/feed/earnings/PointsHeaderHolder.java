/*
 * Header row of the earnings list that shows a points score and a title amount, styled from the
 * current theme. It registers with the adapter as its value listener, so later values update the
 * score, and it starts from the adapter's last value. The footer serves as the click target and is
 * shown or hidden with the content, subject to the footer setting.
 */
package feed.earnings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.overview.ValueCallback;
import app.rewards.ui2.EarnedAmount;
import app.rewards.ui2.TrackedViewHolder;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class PointsHeaderHolder extends TrackedViewHolder implements ValueCallback {

    private final TextView titleText;
    /**
     * Stays null when points are disabled, since it is only looked up in that case.
     */
    private FenveriaTextView scoreText;
    private View footerView;

    @Override
    public void onValueSelected(Double amount) {
        // A null amount shows 0, and fractions are truncated, so 12.9 shows as 12.
        if (AppSettings.isPointsEnabled()) {
            showScore((amount == null ? Double.valueOf(0d) : amount).intValue());
        }
    }

    public PointsHeaderHolder(EarningsAdapter adapter, View view, FragmentActivity activity) {
        super(view, activity);

        adapter.setValueListener(this);

        // prepare score area
        View scoreContainer = itemView.findViewById(ResourceIds2.score_container);

        if (AppSettings.isPointsEnabled()) {
            scoreText = (FenveriaTextView) itemView.findViewById(ResourceIds2.score_text);

            scoreContainer.setVisibility(View.VISIBLE);
            showScore(adapter.getLastValue() != null ? adapter.getLastValue().intValue() : 0);
        } else {
            scoreContainer.setVisibility(View.GONE);
        }

        // prepare points area
        titleText = (TextView) itemView.findViewById(ResourceIds2.points_title);
        footerView = itemView.findViewById(ResourceIds2.points_footer);
        View buyButton = itemView.findViewById(ResourceIds2.buy_button);

        buyButton.setVisibility(View.GONE);

        ImageView imageView = (ImageView) itemView.findViewById(ResourceIds2.points_icon);
        ViewUtils.tintImageView(imageView, BrandingHelper.getTertiaryColor(itemView.getContext()));

        bindStyle(view);
    }



    /**
     * Reads the style named by the theme's pointsHeaderStyle attribute and applies its icon
     * background and title color. A missing style is logged and leaves the layout defaults. A
     * background drawable takes precedence over a background color, and each color is applied only
     * when the style names a resource, with -1 marking an absent one.
     */
    private void bindStyle(View itemView) {
        Context context = itemView.getContext();
        int styleResId = BrandingHelper.getAttrResId(context, AttrIds.pointsHeaderStyle);

        if (styleResId <= 0) {
            Logger2.logInfo("Cannot find style");

            return;
        }

        ContextWrapper cw = new ContextWrapper(context);
        TypedArray a = cw.getTheme()
                .obtainStyledAttributes(styleResId, StyleableIds.PointsHeader);

        if (a == null) {
            return;
        }

        int bgColorResId = a.getResourceId(StyleableIds.PointsHeader_iconBackgroundColor, -1);
        int textColorResId = a.getResourceId(StyleableIds.PointsHeader_titleTextColor, -1);
        Drawable iconDrawable = a.getDrawable(StyleableIds.PointsHeader_iconBackground);
        int bgColor = bgColorResId != -1 ? ContextCompat.getColor(context, bgColorResId) : 0;
        int textColor= textColorResId != -1 ? ContextCompat.getColor(context, textColorResId) : 0;

        // Recycled only after every value has been read, since the colors and drawable are already
        // extracted by this point.
        a.recycle();

        // Set background
        View iconConteiner =  itemView.findViewById(ResourceIds2.icon_container);
        TextView titleView = (TextView) itemView.findViewById(ResourceIds2.points_title);

        if (iconDrawable != null) {
            ViewCompat.setBackground(iconConteiner, iconDrawable);
        } else if (bgColorResId != -1) {
            iconConteiner.setBackgroundColor(bgColor);
        }
        if (textColorResId != -1) {
            titleView.setTextColor(textColor);
        }
    }



    private void showScore(int score) {
        try {
            // Formatting or text-setting errors are logged rather than thrown.
            String text = CommonUtils.getFormattedString(itemView.getContext(), ResourceIds.points_score_format, UnitConverter.formatInteger(score));
            scoreText.setText(text);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    protected View getClickTarget() {
        // Looked up on demand when still null, so a call made before the constructor assigns
        // footerView still gets the view.
        if (footerView == null) {
            footerView = itemView.findViewById(ResourceIds2.points_footer);
        }

        return footerView;
    }

    @Override
    protected void hideContent() {
        footerView.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {
        // Showing content reveals the footer only when the footer setting is on.
        footerView.setVisibility(AppSettings.isPointsFooterEnabled() ? View.VISIBLE : View.GONE);
    }

    public void bindTitle(EarnedAmount earnedAmount) {
        try {
            // The amount is truncated to an int before formatting, so 45.7 shows as 45; errors are
            // logged rather than thrown.
            String text = UnitConverter.formatInteger((int) earnedAmount.getAmount());
            titleText.setText(text);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
