/*
 * Fills a RecyclerView with earnings rows of four view types, 601 to 604, each bound by a holder
 * over one shared layout whose TrackingItemView shows a header, a body and an icon. Types 601 and
 * 602 are entry rows: addItems recomputes lastIndex, and onBindViewHolder uses it to mark the slot
 * right after the last filled item as the clickable next entry. Types 603 and 604 are month rows
 * placed by the business period from PointsManager and the current calendar month, with only the
 * current empty month clickable. Any other type gets a ProgressViewHolder, and Integer.MIN_VALUE
 * rows are left unbound.
 */
package app.tracking.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FooterListAdapter;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import navigation.ActivityClassProvider;
import app.points.PointsManager;

import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.Calendar;
import java.util.Collection;

public class EarningsAdapter extends FooterListAdapter {
    /**
     * Used by getItemViewType whenever the parent adapter reports -1.
     */
    private int defaultViewType;
    /**
     * Index of the last non-null item, or -1 when the list is empty or all null; it stays 0 until
     * addItems first runs.
     */
    private int lastIndex = 0;
    /**
     * Created from the first parent's context and reused for every later holder.
     */
    private LayoutInflater inflater;

    public EarningsAdapter(int defaultViewType) {
        this.defaultViewType = defaultViewType;
    }

    private int getLastIndex() {
        return this.lastIndex;
    }

    /**
     * True for the slot right after the last filled item. With items [A, B, null] lastIndex is 1,
     * so position 2 is true and positions 0 and 1 are false; with no non-null item, position 0 is
     * the only true slot.
     */
    private boolean isLastEntryPosition(int position) {
        if (position == 0 && getLastIndex() == -1) {
            return true;
        }
        if (position == 0 && getLastIndex() == 0) {
            return false;
        }
        // For position 0 this is -1, which cannot equal any lastIndex left at this point, so
        // getItem(-1) is never reached.
        int previousIndex = position - 1;
        return previousIndex == getLastIndex() && getItem(previousIndex) != null;
    }

    private void updateLastIndex() {
        // Scans backwards so the first non-null hit is the last one; an empty or all-null list
        // ends at -1.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i) != null) {
                this.lastIndex = i;
                return;
            }
        }
        this.lastIndex = -1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == -1) {
            return this.defaultViewType;
        }
        return type;
    }

    @Override
    public void addItems(Collection entries) {
        super.addItems(entries);
        // Must follow super.addItems so the scan sees the new items.
        updateLastIndex();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Integer.MIN_VALUE) {
            return;
        }
        switch (getItemViewType(position)) {
            case 601:
                // Entry rows go through bindItem, which needs the next-slot flag; month rows below
                // call bindContent directly.
                boolean lastPos = isLastEntryPosition(position);
                ((StepSummaryHolder) holder).bindItem((Earnings) getItem(position), position, lastPos);
                return;
            case 602:
                boolean lastPos2 = isLastEntryPosition(position);
                ((SleepEntryHolder) holder).bindItem((Earnings) getItem(position), position, lastPos2);
                return;
            case 603:
                ((BodyValuesHolder) holder).bindContent((Earnings) getItem(position), position);
                return;
            case 604:
                ((CoachGoalsHolder) holder).bindContent((Earnings) getItem(position), position);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        // All four earnings types share layout i4 and differ only in their holder.
        View view = this.inflater.inflate(MiscResourceIds.i4, parent, false);
        switch (viewType) {
            case 601:
                return new StepSummaryHolder(view);
            case 602:
                return new SleepEntryHolder(view);
            case 603:
                return new BodyValuesHolder(view);
            case 604:
                return new CoachGoalsHolder(view);
            default:
                // Any other type, Integer.MIN_VALUE included, gets a ProgressViewHolder on layout
                // L2.
                return new ProgressViewHolder(this.inflater.inflate(MiscResourceIds.L2, parent, false));
        }
    }

    /**
     * Holds the TrackingItemView and two text colors; subclasses choose the icon, the text for a
     * missing entry and the click target.
     */
    private static abstract class EarningsHolder extends RecyclerView.ViewHolder {
        private int activeColor;
        private int inactiveColor;
        final TrackingItemView trackingView;

        abstract void bindContent(Earnings earnings, int i);

        EarningsHolder(View view) {
            super(view);
            TrackingItemView trackingItemView = (TrackingItemView) view.findViewById(ResourceIds2.bj);
            this.trackingView = trackingItemView;
            initColors(view);
        }

        /**
         * Active uses the theme color from initColors, inactive a fixed color; bold maps to
         * typeface style 1, normal to 0.
         */
        void styleText(TextView textView, boolean isActive, boolean isBold) {
            textView.setTextColor(isActive ? this.activeColor : this.inactiveColor);
            textView.setTypeface(null, isBold ? 1 : 0);
        }

        protected void initColors(View view) {
            this.activeColor = BrandingHelper.getColorForAttr(view.getContext(), AttrIds.b1);
            this.inactiveColor = -7829368;
        }

        /**
         * Fills header and body and returns true only when both the item and its event details
         * exist; otherwise the view is untouched.
         */
        protected boolean bindEventDetails(Earnings item) {
            EventDetails details;
            if (item != null && (details = item.getEventDetails()) != null) {
                bindTexts(PointsManager.getDescriptionBody(details), PointsManager.formatDate(item.getTime()));
                return true;
            }
            return false;
        }

        void bindTexts(String describable, String formattedTime) {
            this.trackingView.setHeaderText(describable);
            this.trackingView.setBodyText(formattedTime);
            this.trackingView.applyDefaultIconStyle();
        }

        /**
         * Header starts active and normal; any slot that is not the next entry loses its listener
         * and gets an inactive bold header, which subclasses undo for non-null items.
         */
        public void bindItem(Earnings item, int position, boolean isLast) {
            bindContent(item, position);
            styleText(this.trackingView.getHeaderTextView(), true, false);
            if (!isLast) {
                this.trackingView.setOnClickListener(null);
                styleText(this.trackingView.getHeaderTextView(), false, true);
            }
        }

        /**
         * Callers pass position + 1, so the hint numbers rows from 1.
         */
        void showHint(String hint, int position) {
            this.trackingView.setNonTrackedState(hint, position);
        }
    }

    private static class StepSummaryHolder extends EarningsHolder {
        StepSummaryHolder(View v) {
            super(v);
        }

        private void openHealthSettings(View v) {
            ActivityClassProvider.getInstance().open(this.itemView.getContext());
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        protected boolean bindEventDetails(Earnings item) {
            boolean result = super.bindEventDetails(item);
            // The icon is picked only after a successful bind: rf for the step-summary event name,
            // tf for any other; a null name leaves the icon unchanged.
            if (result && item != null && item.getEventDetails() != null && item.getEventDetails().getName() != null) {
                if (item.getEventDetails().getName().equals(EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
                    this.trackingView.setIconStringRes(ResourceIds.rf);
                } else {
                    this.trackingView.setIconStringRes(ResourceIds.tf);
                }
            }
            return result;
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        protected void bindContent(Earnings earning, int position) {
            if (!bindEventDetails(earning)) {
                showHint(this.itemView.getResources().getString(ResourceIds.Ee), position + 1);
            }
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        public void bindItem(Earnings earnings, int earningsY, boolean last) {
            super.bindItem(earnings, earningsY, last);
            // Only the next-entry slot opens a screen; other rows clear the listener so a recycled
            // view keeps no earlier click.
            if (last) {
                this.trackingView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        EarningsAdapter.StepSummaryHolder.this.openHealthSettings(view);
                    }
                });
            } else {
                this.trackingView.setOnClickListener(null);
            }
            if (earnings != null) {
                // Filled rows get the active header back, undoing the inactive bold style the base
                // set for rows that are not next.
                styleText(this.trackingView.getHeaderTextView(), true, false);
            }
        }
    }

    private static class SleepEntryHolder extends EarningsHolder {
        SleepEntryHolder(View view) {
            super(view);
        }

        private void openSleepEntry(View v) {
            SleepManualEntryActivity.launch(this.itemView.getContext());
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        protected boolean bindEventDetails(Earnings item) {
            // Set before the super call, so the qf icon shows even without event details.
            this.trackingView.setIconStringRes(ResourceIds.qf);
            return super.bindEventDetails(item);
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        protected void bindContent(Earnings earning, int position) {
            if (!bindEventDetails(earning)) {
                showHint(this.itemView.getResources().getString(ResourceIds.Je), position + 1);
            }
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        public void bindItem(Earnings earnings, int earningsY, boolean last) {
            super.bindItem(earnings, earningsY, last);
            if (last) {
                this.trackingView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        EarningsAdapter.SleepEntryHolder.this.openSleepEntry(view);
                    }
                });
            } else {
                this.trackingView.setOnClickListener(null);
            }
            if (earnings != null) {
                styleText(this.trackingView.getHeaderTextView(), true, false);
            }
        }
    }

    /**
     * Month rows: subclasses supply the icon, the body text for future and current empty months,
     * and the click target for the current one.
     */
    private static abstract class MonthPlaceholderHolder extends EarningsHolder {
        protected abstract View.OnClickListener clickListener();

        protected abstract int iconStringRes();

        protected abstract int bodyTextRes();

        MonthPlaceholderHolder(View v) {
            super(v);
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        protected boolean bindEventDetails(Earnings item) {
            this.trackingView.setIconStringRes(iconStringRes());
            return super.bindEventDetails(item);
        }

        @Override // app.tracking.ui.EarningsAdapter.EarningsHolder
        public void bindContent(Earnings earning, int position) {
            int startMonth = PointsManager.getInstance().getEarningModels().getBusinessPeriod().getStartMonth();
            Calendar calendar = Calendar.getInstance();
            // Calendar field 2 is MONTH, counted from 0, while startMonth is taken as 1-based.
            // With startMonth 4 and MONTH 5 the offset is ((5 - 3 + 12) % 12) + 1 = 3; with
            // startMonth 10 and MONTH 1 it is ((1 - 9 + 12) % 12) + 1 = 5, the +12 keeping the
            // result non-negative.
            int currentMonth = calendar.get(2);
            // 1-based index of the current month within the business period
            int currentMonthOffsetFromStart = (((currentMonth - (startMonth - 1)) + 12) % 12) + 1;
            int itemMonth = position + 1;
            // Position 0 with startMonth 4 passes 3; position 9 passes 12 % 12 = 0, wrapping into
            // the next year.
            String monthName = DateUtils2.getMonthName(((position + startMonth) - 1) % 12);
            this.trackingView.getHeaderTextView().setText(monthName);
            this.trackingView.setIconStringRes(iconStringRes());
            // Earnings count only when present and their period, 0 if null, does not pass the
            // current offset; a period of 5 against an offset of 3 is not shown and
            // bindEventDetails is skipped.
            boolean earingsInflated = earning == null || (earning.getPeriod() != null ? earning.getPeriod().intValue() : 0) > currentMonthOffsetFromStart ? false : bindEventDetails(earning);
            // Cleared on every bind so a recycled holder keeps no listener from an earlier row.
            this.trackingView.setOnClickListener(null);
            // Future month: greyed, disabled and given the bodyTextRes text, with no click.
            if (itemMonth > currentMonthOffsetFromStart) {
                styleText(this.trackingView.getHeaderTextView(), false, false);
                styleText(this.trackingView.getBodyTextView(), false, true);
                this.trackingView.setDisabledStyle();
                this.trackingView.setBodyText(this.itemView.getResources().getString(bodyTextRes()));
                this.trackingView.getHeaderTextView().setTextColor(-12303292);
            } else if (earingsInflated) {
                styleText(this.trackingView.getHeaderTextView(), true, false);
                styleText(this.trackingView.getBodyTextView(), false, false);
            } else {
                styleText(this.trackingView.getHeaderTextView(), false, false);
                this.trackingView.setDisabledStyle();
                this.trackingView.getHeaderTextView().setTextColor(-12303292);
                // Only the current month without earnings becomes clickable, with active
                // bodyTextRes text; earlier empty months show ResourceIds.df.
                if (itemMonth == currentMonthOffsetFromStart) {
                    styleText(this.trackingView.getBodyTextView(), true, false);
                    this.trackingView.setBodyText(this.itemView.getResources().getString(bodyTextRes()));
                    this.trackingView.setOnClickListener(clickListener());
                } else {
                    styleText(this.trackingView.getBodyTextView(), false, false);
                    this.trackingView.setBodyText(this.itemView.getResources().getString(ResourceIds.df));
                }
            }
        }
    }

    private static class BodyValuesHolder extends MonthPlaceholderHolder {
        BodyValuesHolder(View v) {
            super(v);
        }

        private void openBodyValues(View v) {
            // Passes a fixed string as the second argument of ExtendedBodyActivity.launch.
            ExtendedBodyActivity.launch(this.itemView.getContext(), "open_body_values_fragment");
        }

        @Override // app.tracking.ui.EarningsAdapter.MonthPlaceholderHolder
        protected View.OnClickListener clickListener() {
            return new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    EarningsAdapter.BodyValuesHolder.this.openBodyValues(view);
                }
            };
        }

        @Override // app.tracking.ui.EarningsAdapter.MonthPlaceholderHolder
        protected int iconStringRes() {
            return ResourceIds.sf;
        }

        @Override // app.tracking.ui.EarningsAdapter.MonthPlaceholderHolder
        protected int bodyTextRes() {
            return ResourceIds.Le;
        }
    }

    private static class CoachGoalsHolder extends MonthPlaceholderHolder {
        CoachGoalsHolder(View v) {
            super(v);
        }

        /**
         * Static, so it relies only on the clicked view's context.
         */
        private static void openCoachGoals(View v) {
            CoachGoalsUnifiedViewActivity.start(v.getContext());
        }

        @Override // app.tracking.ui.EarningsAdapter.MonthPlaceholderHolder
        protected View.OnClickListener clickListener() {
            return new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    EarningsAdapter.CoachGoalsHolder.openCoachGoals(view);
                }
            };
        }

        @Override // app.tracking.ui.EarningsAdapter.MonthPlaceholderHolder
        protected int iconStringRes() {
            return ResourceIds.of;
        }

        @Override // app.tracking.ui.EarningsAdapter.MonthPlaceholderHolder
        protected int bodyTextRes() {
            return ResourceIds.Ie;
        }
    }
}
