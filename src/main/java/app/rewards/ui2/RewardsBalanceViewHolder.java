/*
 * Shows the rewards balance row. The TrackedViewHolder constructor first registers the navigation
 * item as the link click target. This constructor then tints the progress container with a theme
 * color, wires the enrolled container to open the rewards overview, and applies the brand text
 * colors. bindAmount writes the balance rounded down into the title, and LinkOpener shows or hides
 * the subtitle and navigation item through showContent and hideContent.
 */
package app.rewards.ui2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import core.R;

import com.ralnoto.tracker.legacy.activities.rewards.RewardsOverviewActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;

import java.text.ParseException;

/**
 * Displays the rewards balance.
 */

class RewardsBalanceViewHolder extends TrackedViewHolder {
    private final FenveriaTextView subtitleText;
    private final TextView titleView;
    private NavigationItem navItem;

    RewardsBalanceViewHolder(View itemView, FragmentActivity activity) {
        super(itemView, activity);
        titleView = (TextView) itemView.findViewById(R.id.rw_balance_title);
        itemView.findViewById(R.id.rw_progress_container).setBackgroundColor(getDefaultColor());
        navItem = (NavigationItem) itemView.findViewById(R.id.rw_balance_count);
        subtitleText = (FenveriaTextView) itemView.findViewById(R.id.rw_earned_points_title);
        itemView.findViewById(R.id.ds_enrolled_container).setOnClickListener(RewardsBalanceViewHolder::openRewards);
        applyTheme(itemView);
    }

    private void applyTheme(View itemView) {
        Context context = itemView.getContext();
        // When brandTextStyle does not resolve to a positive id, the fact is logged and the layout
        // keeps its own colors.
        int theme = BrandingHelper.getAttrResId(context, R.attr.brandTextStyle);
        if (theme <= 0) {
            Logger2.logInfo("Cannot find style");
            return;
        }
        ContextWrapper c = new ContextWrapper(context);
        Resources.Theme contextWrapperTheme = c.getTheme();
        // Reads the background and text color references of the brand style through a wrapper
        // around the view's context.
        TypedArray br = contextWrapperTheme.obtainStyledAttributes(theme, R.styleable.BrandTextStyle);

        if (br == null) return;
        int backgroundResId = br.getResourceId(R.styleable.BrandTextStyle_bg_color, -1);
        int textResId = br.getResourceId(R.styleable.BrandTextStyle_tx_color, -1);
        // Both colors are required; if either is missing, the array is recycled and no color
        // changes.
        if (backgroundResId == -1 || textResId == -1) {
            br.recycle();
            return;
        }

        int background = ContextCompat.getColor(context, backgroundResId);
        int text = ContextCompat.getColor(context, textResId);


        br.recycle();

        // The brand background tints the progress icon, and the brand text color goes to the
        // points label, the title and the subtitle.
        itemView.findViewById(R.id.rw_progress_icon).setBackgroundColor(background);
        TextView pointsView = (TextView) itemView.findViewById(R.id.rw_tx_points);
        pointsView.setTextColor(text);
        titleView.setTextColor(text);
        subtitleText.setTextColor(text);
    }


    private int getDefaultColor() {
        // Picks a color resource through the OsBrandAccent and Tab theme attributes, with android
        // white passed as the last argument for the fallback.
        return ContextCompat.getColor(itemView.getContext(),
                DisplayUtils.resolveThemeResourceId(itemView.getContext(), R.attr.OsBrandAccent, R.attr.Tab, android.R.color.white));
    }


    private static void openRewards(View v) {
        RewardsOverviewActivity.start(v.getContext());
    }


    @Override
    protected View getClickTarget() {
        // The TrackedViewHolder constructor calls this before the constructor here assigns
        // navItem, so the view is looked up on demand. Later calls return the cached view.
        if (navItem == null) {
            navItem = (NavigationItem) itemView.findViewById(R.id.rw_balance_count);
        }
        return navItem;
    }

    @Override
    protected void hideContent() {
        // Called through the LinkOpener callbacks that the base constructor registered.
        subtitleText.setVisibility(View.GONE);
        navItem.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {
        subtitleText.setVisibility(View.VISIBLE);
        navItem.setVisibility(View.VISIBLE);
    }

    public void bindAmount(EarnedAmount amount) {
        try {
            if (false) {
                throw (ParseException) null;
            }
            // Math.floor drops the fraction first, so 250.9 goes in as "250.0". On a
            // ParseException the title turns INVISIBLE and keeps its space.
            titleView.setText(UnitConverter.formatLocalized(String.valueOf(Math.floor(amount.getAmount())), 2, "###,###"));
            titleView.setVisibility(View.VISIBLE);
        } catch (ParseException exception) {
            Logger2.logException(exception);
            titleView.setVisibility(View.INVISIBLE);
        }
    }
}
