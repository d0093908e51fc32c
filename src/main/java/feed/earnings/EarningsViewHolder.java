/*
 * Renders one points row from a Pair of a PointsHolder and an optional Earnings. bindItem resets
 * the row, then binds it as a message, a booking or an earnings summary. It picks by holder kind
 * first and then by whether an Earnings is present. Summary rows for sleep earnings, or activity
 * earnings whose object is not a summary, become expandable. A click flips the holder's expanded
 * flag and reruns bindEarnings, which shows the activity card or the sleep section. An expanded
 * row whose holder has no object yet shows a placeholder and calls OnExpandListener with its
 * adapter position. bindActivityDetailsCard and bindSleepDetails fill those sections from a loaded
 * MoveHolder or SleepRecord.
 */
package feed.earnings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;
import app.tags.TagHelper;
import app.tags.TagState;

import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.holders.SleepRecord;
import com.ralnoto.tracker.legacy.holders.SleepSummaryViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Booking;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails.EventDetailsName;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.text.DecimalFormat;

@SuppressWarnings("unchecked")
class EarningsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Groups thousands and drops fractions, rounding half-even by default: in an English locale
     * 1234567.0 gives "1,234,567" and 12.5 gives "12".
     */
    private final DecimalFormat pointsFormat = new DecimalFormat("###,###,###");
    private final View rootView;
    private final TextView titleText, subtitleText;
    private final FenveriaImageView iconImage;
    private final UiIconView expandLabel;
    private final TextView pointsText;
    private final View accentBar;
    private final WorkoutCardViewHolder activityCard;
    private final View placeholderView;
    private final View clickTarget;
    private final SleepSummaryViewHolder sleepSection;
    private final View detailsContainer;
    private final View sleepPlaceholder;
    private final View sleepContainer;
    private final OnExpandListener expandListener;
    /**
     * Recreated on every bindActivityEarnings call; bindActivityDetailsCard uses it, so on a given
     * holder that method needs bindActivityEarnings to have run first.
     */
    private ShareHelper shareHelper;

    /**
     * Receives the adapter position, the holder and its earnings when an expanded row has nothing
     * loaded to show.
     */
    interface OnExpandListener {
        void onExpandRequested(int index, PointsHolder pointsHolder, Earnings earnings);
    }

    EarningsViewHolder(View view, OnExpandListener listener) {
        super(view);
        rootView = view;
        titleText = (TextView) view.findViewById(ResourceIds2.earningsTitle);
        subtitleText = (TextView) view.findViewById(ResourceIds2.earningsSubtitle);
        iconImage = (FenveriaImageView) view.findViewById(ResourceIds2.earningsIcon);
        expandLabel = (UiIconView) view.findViewById(ResourceIds2.earningsExpandLabel);
        pointsText = (TextView) view.findViewById(ResourceIds2.earningsPoints);
        accentBar = view.findViewById(ResourceIds2.earningsAccentBar);
        // The card and sleep wrappers look up their views inside this same row layout.
        activityCard = new WorkoutCardViewHolder(view);
        placeholderView = view.findViewById(ResourceIds2.activityPlaceholder);
        clickTarget = view.findViewById(ResourceIds2.activityClickTarget);
        detailsContainer = view.findViewById(ResourceIds2.activityDetailsContainer);
        sleepSection = new SleepSummaryViewHolder(view);
        sleepPlaceholder = view.findViewById(ResourceIds2.sleepPlaceholder);
        sleepContainer = view.findViewById(ResourceIds2.sleepContainer);
        expandListener = listener;
    }

    /**
     * Earnings that are neither activity nor sleep leave the detail sections as they are.
     */
    private void bindEarnings(PointsHolder holder, Earnings earnings) {
        if (Earnings.isActivitiesEarnings(earnings)) {
            bindActivityEarnings(holder, earnings);
        } else if (Earnings.isSleepEarnings(earnings)) {
            bindSleepEarnings(holder, earnings);
        }
    }

    private void bindActivityEarnings(PointsHolder holder, Earnings earnings) {
        shareHelper = new ShareHelper(detailsContainer);
        // A collapsed row hides every detail section, including sleep, and returns before any load
        // request is made.
        if (!holder.isExpanded()) {
            activityCard.card.setVisibility(View.GONE);
            clickTarget.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.GONE);
            sleepContainer.setVisibility(View.GONE);
            return;
        }
        clickTarget.setVisibility(View.VISIBLE);
        // No MoveHolder yet: show the placeholder and ask the listener to load it. Every bind of
        // an expanded, unloaded row repeats the request.
        if (holder.getObject() == null) {
            activityCard.card.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            expandListener.onExpandRequested(getAdapterPosition(), holder, earnings);
        } else {
            bindActivityDetailsCard((MoveHolder) holder.getObject());
        }
    }

    private void bindSleepEarnings(PointsHolder holder, Earnings earnings) {
        // Sleep rows never show the activity views, so these are hidden whether or not the row is
        // expanded.
        setCardsVisible(false);
        sleepSection.setContainerVisible(false);
        if (!holder.isExpanded()) {
            sleepContainer.setVisibility(View.GONE);
            return;
        }
        sleepContainer.setVisibility(View.VISIBLE);
        // Same loading path as activity rows: placeholder plus a request to the listener.
        if (holder.getObject() == null) {
            sleepPlaceholder.setVisibility(View.VISIBLE);
            expandListener.onExpandRequested(getAdapterPosition(), holder, earnings);
        } else {
            bindSleepDetails((SleepRecord) holder.getObject());
        }
    }

    /**
     * Compares the name with each known event name in turn. TextUtils.equals accepts null, so a
     * null name reaches the default icon. Both activity names, both nutrition names and both
     * bloodworks names share one icon each.
     */
    private Drawable iconForEvent(Context context, String eventName) {
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_SLEEP.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconSleep);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_NUTRITION_GOAL.getName()) || TextUtils.equals(eventName, EventDetailsName.EVENT_NUTRITION_QUESTION.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconNutrition);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_ACTIVITY_GOAL.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconActivity);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_ACTIVITY.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconActivity);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconSteps);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_WEIGHT.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconWeight);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_WAIST.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconWaist);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_BLOODPRESSURE.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconBloodPressure);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_BLOODWORKS_CHOLESTEROL.getName()) || TextUtils.equals(eventName, EventDetailsName.EVENT_BLOODWORKS_GLUCOSE.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconBloodworks);
        }
        if (TextUtils.equals(eventName, EventDetailsName.EVENT_ANY_GOAL.getName())) {
            return ContextCompat.getDrawable(context, DrawableIds.iconGoal);
        }
        return ContextCompat.getDrawable(context, DrawableIds.iconDefaultEvent);
    }

    private String descriptionOf(Earnings earnings) {
        // Empty when there is no earnings or event details; a null body also becomes empty.
        return (earnings == null || earnings.getEventDetails() == null) ? "" : CommonUtils.nullToEmptyString(earnings.getEventDetails().getDescBody());
    }

    private String headerOf(Earnings earnings) {
        // The string-resource fallback applies only when event details are missing; details with a
        // null header give an empty title.
        return (earnings == null || earnings.getEventDetails() == null) ? itemView.getContext().getString(ResourceIds.earningsDefaultHeader) : CommonUtils.nullToEmptyString(earnings.getEventDetails().getDescHeader());
    }

    private void onToggleExpand(PointsHolder holder, Earnings earnings, View view) {
        // The flag is flipped first so the label and the sections below are drawn for the new
        // state.
        holder.revertExpanded();
        updateExpandLabel(holder.isExpanded());
        bindEarnings(holder, earnings);
    }

    private void updateExpandLabel(boolean expanded) {
        int labelId;
        if (expanded) {
            labelId = ResourceIds.expandLabelExpanded;
        } else {
            labelId = ResourceIds.expandLabelCollapsed;
        }
        expandLabel.setText(rootView.getContext().getString(labelId));
    }

    /**
     * Shows or hides the four activity views together; the sleep container is left alone.
     */
    private void setCardsVisible(boolean visible) {
        activityCard.card.setVisibility(visible ? View.VISIBLE : View.GONE);
        clickTarget.setVisibility(visible ? View.VISIBLE : View.GONE);
        placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        detailsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the shadow and the rounded corners so the embedded workout card sits flat inside
     * this row.
     */
    private static void flattenCard(CardView cardView) {
        cardView.setCardElevation(0.0f);
        cardView.setRadius(0.0f);
    }

    private void onWorkoutClick(MoveHolder moveHolder, View view) {
        // Opens workout details for this move under the current user's id; the details button
        // makes the same call.
        WorkoutDetailsActivity.open(clickTarget.getContext(), moveHolder.getMove().getId(), TrackerApplication.getInstance2().getSettings().getUserId(), true);
    }

    private void triggerCardClick(View view) {
        // Card taps are forwarded to clickTarget so they reach the listener set in
        // bindActivityDetailsCard.
        clickTarget.callOnClick();
    }

    private void bindActivityDetails(ViewGroup viewGroup, TextView textView, MoveHolder moveHolder) {
        // A missing tag state is replaced by a new empty one, so both listeners below share one
        // non-null instance.
        TagState tagState = (TagState) CommonUtils.firstNonNull(moveHolder.getTagState(), new TagState());
        final UserMove move = moveHolder.getMove();
        TagHelper.updateViews(viewGroup, textView, tagState, TagHelper.findUnsyncedReaction(move.getId(), move.getKind()));
        // Tapping the count opens the likes screen for this move, and tapping the group toggles
        // the reaction through TagHelper.
        textView.setOnClickListener(view -> openLikes(textView, move, view));
        viewGroup.setOnClickListener(view -> refreshEarnings(move, tagState, viewGroup, textView, view));
    }

    private void openWorkoutFromDetails(MoveHolder moveHolder, View view) {
        WorkoutDetailsActivity.open(itemView.getContext(), moveHolder.getMove().getId(), TrackerApplication.getInstance2().getSettings().getUserId(), true);
    }

    private static void openLikes(TextView textView, UserMove userMove, View view) {
        LikesActivity.startForReactions(textView.getContext(), userMove.getId(), userMove.getKind());
    }

    private static void refreshEarnings(UserMove userMove, TagState tagState, ViewGroup viewGroup, TextView textView, View view) {
        // Works on the shared tag state and the same group and count views that
        // bindActivityDetails set up.
        TagHelper.toggleReaction(userMove.getId(), userMove.getKind(), false, tagState, viewGroup, textView);
    }

    private void bindMessage(PointsHolder pointsHolder) {
        // Message rows are never expandable.
        expandLabel.setVisibility(View.GONE);
        int styledColor = BrandingHelper.getStyledColor(itemView.getContext(), ResourceIdsText.iconBackground, android.R.attr.background);
        Drawable tintDrawableSimple = ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(itemView.getContext(), DrawableIds.iconCircleBackground), styledColor);
        ViewCompat.setBackground(iconImage, tintDrawableSimple);
        String noText = "";
        int drawableId = DrawableIds.iconDefaultEvent;
        int colorId = -1;
        String subtitle;
        // A null or non-notification object throws here; it is logged and the subtitle falls back
        // to empty. The inner try keeps a category failure from discarding a lead that was already
        // read.
        try {
            NotificationDatum notificationDatum = (NotificationDatum) pointsHolder
                    .getObject();
            subtitle = notificationDatum.getLead();
            if (TextUtils.isEmpty(subtitle)) {
                subtitle = noText;
            }
            try {
                // Only the social category changes the icon; every other row keeps the default
                // event icon.
                if (Category.SOCIAL.getCategoryString().equals(
                        notificationDatum.getCategory())) {
                    drawableId = DrawableIds.iconSocial;
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        } catch (Exception e) {
            Logger2.logException(e);
            subtitle = noText;
        }
        iconImage.setImageDrawable(ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(itemView.getContext(), drawableId), itemView.getResources().getColor(ColorIds.iconTint)));
        String formattedPoints;
        // Earned wins over spent. With earned null or 0 and spent 0, the points text is empty and
        // colorId stays -1, which as an ARGB colour is opaque white.
        if (pointsHolder.getPoint().getEarned() == null || pointsHolder.getPoint().getEarned() == 0.0d) {
            if (pointsHolder.getPoint().getSpent() == null || pointsHolder.getPoint().getSpent() == 0.0d) {
                formattedPoints = "";
            } else {
                formattedPoints = String.valueOf(pointsFormat.format(AppUtils.negativeAbs(pointsHolder.getPoint().getSpent())));
                colorId = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsSpent);
            }
        } else {
            formattedPoints = String.valueOf(pointsFormat.format(pointsHolder.getPoint().getEarned()));
            colorId = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarned);
        }
        pointsText.setText(formattedPoints);
        // The title is always the fixed message string; the notification lead goes into the
        // subtitle.
        titleText.setText(itemView.getContext().getString(ResourceIds.earningsMessageTitle));
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(subtitle);
        accentBar.setBackgroundColor(colorId);
    }

    private void bindBooking(PointsHolder pointsHolder) {
        // Also reached from bindItem for holders that are neither messages nor bookings and have
        // no Earnings.
        expandLabel.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        iconImage.setImageDrawable(ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(itemView.getContext(), DrawableIds.iconBooking), itemView.getResources().getColor(ColorIds.iconTint)));
        Drawable tintDrawableSimple = ViewUtils.tintDrawableSimple(
                ContextCompat.getDrawable(itemView.getContext(), DrawableIds.iconCircleBackground), BrandingHelper.getStyledColor(itemView.getContext(), ResourceIdsText.iconBackground, android.R.attr.background));
        ViewCompat.setBackground(iconImage, tintDrawableSimple);
        String noText = "";
        int colorId = -1;
        String title;
        // A null or wrongly typed object is logged and leaves the title empty, so the default
        // titles below can fill it.
        try {
            Booking booking = (Booking) pointsHolder
                    .getObject();
            title = !TextUtils.isEmpty(booking.getText()) ? booking.getText() : noText;
        } catch (Exception e) {
            Logger2.logException(e);
            title = noText;
        }
        String formattedPoints;
        if (pointsHolder.getPoint().getEarned() == null || pointsHolder.getPoint().getEarned() == 0.0d) {
            if (pointsHolder.getPoint().getSpent() == null || pointsHolder.getPoint().getSpent() == 0.0d) {
                formattedPoints = noText;
            } else {
                formattedPoints = String.valueOf(pointsFormat.format(AppUtils.negativeAbs(pointsHolder.getPoint().getSpent())));
                // A booking without text gets the spent title here or the earned title below; with
                // neither amount set, the title stays empty.
                if (TextUtils.isEmpty(title)) {
                    title = itemView.getResources().getString(ResourceIds.bookingSpentTitle);
                }
                colorId = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsSpent);
            }
        } else {
            formattedPoints = String.valueOf(pointsFormat.format(pointsHolder.getPoint().getEarned()));
            if (TextUtils.isEmpty(title)) {
                title = itemView.getResources().getString(ResourceIds.bookingEarnedTitle);
            }
            colorId = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarned);
        }
        pointsText.setText(formattedPoints);
        titleText.setText(title);
        accentBar.setBackgroundColor(colorId);
    }

    private void bindEarningsSummary(PointsHolder pointsHolder, Earnings earnings) {
        // A null earned amount is shown as 0. The caller passes a non-null earnings.
        pointsText.setText(String.valueOf(pointsFormat.format(CommonUtils.doubleOrDefault(pointsHolder.getPoint().getEarned(), 0.0d))));
        // The icon is replaced only when the event has a non-empty name; otherwise it is left as
        // it is.
        if (earnings.getEventDetails() != null && !TextUtils.isEmpty(earnings.getEventDetails().getName())) {
            Drawable iconForEvent = iconForEvent(iconImage.getContext(), earnings.getEventDetails().getName());
            if (iconForEvent != null) {
                iconImage.setImageDrawable(iconForEvent);
            }
        }
        subtitleText.setVisibility(View.VISIBLE);
        titleText.setText(headerOf(earnings));
        subtitleText.setText(descriptionOf(earnings));
        accentBar.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarned));
        boolean isSummaryObject = false;
        if (earnings.getObject() != null && TextUtils.equals(earnings.getObject().getKind(), ObjectKind.SUMMARY.getKind())) {
            isSummaryObject = true;
        }
        // && binds tighter than ||: sleep earnings are always expandable, and activity earnings
        // are expandable unless their object is a summary.
        if (Earnings.isActivitiesEarnings(earnings) && !isSummaryObject || Earnings.isSleepEarnings(earnings)) {
            updateExpandLabel(pointsHolder.isExpanded());
            expandLabel.setVisibility(View.VISIBLE);
            // The whole row toggles expansion; bindItem clears this listener on every bind, so
            // rows that cannot expand do not keep it.
            rootView.setOnClickListener(view -> onToggleExpand(pointsHolder, earnings, view));
            bindEarnings(pointsHolder, earnings);
            return;
        }
        expandLabel.setVisibility(View.GONE);
    }

    /**
     * Shows a loaded sleep record: hides the activity card and the sleep placeholder, then reveals
     * and binds the sleep section.
     */
    void bindSleepDetails(SleepRecord sleepRecord) {
        subtitleText.setVisibility(View.VISIBLE);
        activityCard.card.setVisibility(View.GONE);
        clickTarget.setVisibility(View.GONE);
        sleepPlaceholder.setVisibility(View.GONE);
        sleepContainer.setVisibility(View.VISIBLE);
        sleepSection.setContainerVisible(true);
        sleepSection.bind(sleepRecord);
    }

    public void bindItem(Pair<Object, Earnings> pair) {
        Object first = pair.first;
        // A null first element skips binding entirely, leaving the row's earlier content in place.
        if (first == null) {
            return;
        }
        // Resets shared state first so each branch starts from sleep hidden, no row click, and
        // activity views shown only for expanded activity earnings.
        sleepContainer.setVisibility(View.GONE);
        rootView.setOnClickListener(null);
        setCardsVisible(Earnings.isActivitiesEarnings(pair.second) && ((PointsHolder) pair.first).isExpanded());
        // Kind takes precedence: a message or booking holder ignores any Earnings in the pair.
        if (((PointsHolder) pair.first).getKind() == ObjectKind.MESSAGE) {
            bindMessage((PointsHolder) pair.first);
        } else if (((PointsHolder) pair.first).getKind() == ObjectKind.BOOKING) {
            bindBooking((PointsHolder) pair.first);
        } else if (pair.second != null) {
            bindEarningsSummary((PointsHolder) pair.first, pair.second);
        } else {
            bindBooking((PointsHolder) pair.first);
        }
    }

    /**
     * Fills the expanded activity area from a loaded MoveHolder: card, click routing, share,
     * likes, the details button, and location and weather.
     */
    void bindActivityDetailsCard(MoveHolder moveHolder) {
        subtitleText.setVisibility(View.VISIBLE);
        activityCard.card.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        sleepContainer.setVisibility(View.GONE);
        activityCard.bind(clickTarget.getContext(), moveHolder, 1, false);
        // flattenCard is applied to the embedded card after it is bound.
        CommonUtils.applyToView(activityCard.getCard(), EarningsViewHolder::flattenCard);
        clickTarget.setOnClickListener(view -> onWorkoutClick(moveHolder, view));
        activityCard.card.setOnClickListener(this::triggerCardClick);
        activityCard.setWarningVisible(true);
        detailsContainer.setVisibility(View.VISIBLE);
        shareHelper.bindMoveShare(itemView.getContext(), false, moveHolder.getMove());
        // The likes count and button are looked up in itemView on each call instead of being kept
        // in fields.
        TextView shareText = itemView.findViewById(ResourceIds2.likesCount);
        shareText.setTextColor(BrandingHelper.getTaskColor(shareText.getContext()));
        bindActivityDetails(itemView.findViewById(ResourceIds2.likeButton), shareText, moveHolder);
        itemView.findViewById(ResourceIds2.workoutDetailsButton).setOnClickListener(view -> openWorkoutFromDetails(moveHolder, view));
        activityCard.bindLocationAndWeather(moveHolder.getMove(), itemView.getContext());
    }
}
