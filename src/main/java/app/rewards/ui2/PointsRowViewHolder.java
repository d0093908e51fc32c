/*
 * Draws one reward-status row for a PointsHolder according to its kind. A BOOKING or any unlisted
 * kind shows a points summary, green for earned and red for spent. A MOVE shows the activity name
 * and, when expanded, a flattened workout card with a share footer, reactions and an edit button.
 * A MESSAGE shows a category title and the markdown lead with its extras hidden. The base class
 * flips expansion on a tap and then calls onExpanded or onCollapsed, which redraw the MOVE or
 * MESSAGE parts; sub-views are looked up lazily and cached, so one recycled holder can serve rows
 * of every kind.
 */
package app.rewards.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import core.R;
import app.core.TrackerApplication;
import app.tags.TagHelper;
import app.tags.TagState;

import markdown.MarkdownUtils;

import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardViewHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ShareHelper;

import java.text.DecimalFormat;
import java.util.List;

public class PointsRowViewHolder extends PointsViewHolder {

    /**
     * Found lazily by hideExtras; showExpandedDetails hides it only once that lookup has happened.
     */
    View messageContainer;
    /**
     * Found lazily by showExpandedDetails, so it stays null on a holder that has only shown
     * message rows.
     */
    View detailsContainer;
    /**
     * Groups thousands with the default locale's symbols and rounds half-even to a whole number,
     * so 1234567.5 prints as 1,234,568.
     */
    private DecimalFormat pointsFormat = new DecimalFormat("###,###,###");
    private int selectedIndex = -1;
    /**
     * Built once from the row view and rebound to each expanded move.
     */
    private WorkoutCardViewHolder cardHolder;
    /**
     * The footer view and its share helper are both replaced on every showExpandedDetails call, so
     * the helper always wraps the current footer.
     */
    private View footerView;
    private ShareHelper expandedTracker;
    private View backgroundView;

    public PointsRowViewHolder(Context context, View itemView) {
        super(context, itemView);
        cardHolder = new WorkoutCardViewHolder(itemView);
        backgroundView = itemView.findViewById(R.id.rw_adapter_item_bg);

    }

    private static void openLikes(TextView likeSummary, UserMove userMove, View v) {
        // Opens the reactions list for the move, which is identified by both its id and its kind.
        LikesActivity.startForReactions(likeSummary.getContext(), userMove.getId(), userMove.getKind());
    }


    private void openWorkoutDetails(MoveHolder movesHolder, View v) {
        // Opens the workout screen for the move, passing the signed-in user's id from the app
        // settings.
        WorkoutDetailsActivity.start(itemView.getContext(), movesHolder.getMove().getId(),
                TrackerApplication.getInstance2().getSettings().getUserId(), true);
    }


    private static void openComments(UserMove userMove, TagState extras, ViewGroup commentView, TextView commentSummary, View v) {
        TagHelper.toggleReaction(userMove.getId(), userMove.getKind(), false, extras, commentView, commentSummary);
    }

    private void bindEarnedPoints(PointsHolder holder) {
        getExpandButton().setVisibility(View.GONE);
        getTitleView().setText(getContext().getString(R.string.rw_title_earned_points));
        // This method is reached only when earned is non-null and non-zero, so the zero default
        // does not apply here. The grouped value replaces the plain subtitle that the base bind
        // wrote; for example, 1500.0 becomes 1,500.
        double earned = CommonUtils.doubleOrDefault(holder.getPoint().getEarned(), 0.0d);
        getSubtitleView().setText(String.valueOf(pointsFormat.format(earned)));
        getLeadingIcon().setText(getContext().getString(R.string.icon_chevron_up));
        getValueView().setVisibility(View.GONE);
        backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.rewards_points_green));
    }

    private void bindPointsSummary(PointsHolder holder) {
        // Earned wins when both values are set. When both are null or zero nothing is drawn here,
        // so the icons, background and subtitle keep whatever this recycled holder showed last.
        if (holder.getPoint().getEarned() != null && holder.getPoint().getEarned() != 0.0) {
            bindEarnedPoints(holder);
        } else if (holder.getPoint().getSpent() != null && holder.getPoint().getSpent() != 0.0) {
            bindSpentPoints(holder);
        }

    }

    private void bindSpentPoints(PointsHolder holder) {
        getExpandButton().setVisibility(View.GONE);
        getTitleView().setText(getContext().getString(R.string.rw_title_spent_points));
        double spent = CommonUtils.doubleOrDefault(holder.getPoint().getSpent(), 0.0d);
        // The spent value goes through AppUtils.negativeAbs before grouping, so the sign shown
        // comes from that helper and not from the stored value.
        getSubtitleView().setText(String.valueOf(pointsFormat.format(AppUtils.negativeAbs(spent))));
        getLeadingIcon().setText(getContext().getString(R.string.icon_chevron_down));
        getValueView().setVisibility(View.GONE);
        backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.rewards_points_red));
    }


    private void bindMessage(PointsHolder holder, List items) {
        // The visibility set here does not last, because hideExtras below sets the expand button
        // INVISIBLE, so message rows end with it invisible.
        getExpandButton().setVisibility(View.VISIBLE);
        backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.rewards_points_green));

        getTitleView().setText(getCategoryTitle(holder));

        // The holder's object must be a NotificationDatum for a MESSAGE row; any other object
        // throws ClassCastException.
        NotificationDatum pointsNotification = (NotificationDatum) holder.getObject();

        getValueView().setVisibility(View.VISIBLE);
        // A null lead is shown as an empty string.
        MarkdownUtils.setMarkdownText(getValueView(), CommonUtils.nullToEmptyString(pointsNotification.getLead()));

        hideExtras(holder, items);
    }

    private void bindMove(PointsHolder holder) {
        getExpandButton().setVisibility(View.VISIBLE);
        backgroundView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.rewards_points_green));

        getTitleView().setText(getContext().getString(R.string.rw_title_reward_move));

        // MOVE holders must carry a MoveHolder; showExpandedDetails casts the same object again.
        MoveHolder movesHolder = (MoveHolder) holder.getObject();

        String category = null;
        // If the activity list is unavailable, the exception is only logged and the value line
        // shows an empty string.
        try {
            category = DataRepository.getActivityName(movesHolder.getMove().getActivity());
        } catch (DataRepository.NoActivitiesException e) {
            Logger2.logException(e);
        }

        getValueView().setVisibility(View.VISIBLE);
        getValueView().setText(CommonUtils.nullToEmptyString(category));
        showExpandedDetails(holder);
    }

    private void bindMoveActions(ViewGroup reactionSummary, TextView dislikeSummary,
                                 ImageView likeIcon, TextView likeSummary,
                                 MoveHolder movesHolder) {
        // A holder without tag state gets a fresh TagState, and both click handlers below share
        // that one instance.
        TagState extras = CommonUtils.firstNonNull(movesHolder.getTagState(), new TagState());
        UserMove userMove = movesHolder.getMove();
        // The summaries are drawn from the tag state plus any reaction for this move that has not
        // yet been synced.
        TagHelper.updateViews(reactionSummary, likeSummary, extras, TagHelper.findUnsyncedReaction(userMove.getId(), userMove.getKind()));
        likeSummary.setOnClickListener(l -> openLikes(likeSummary, userMove, l));
        reactionSummary.setOnClickListener(l -> openComments(userMove, extras, reactionSummary, likeSummary, l));
    }

    private void hideExtras(PointsHolder holder, List items) {

        // Looked up on first need and cached for later binds of this holder.
        if (messageContainer == null) {
            messageContainer = itemView.findViewById(R.id.rw_message_container);
        }

        getExpandButton().setVisibility(View.INVISIBLE);
        messageContainer.setVisibility(View.GONE);

        // Only a holder that has shown a move has looked this container up. Hiding it keeps a
        // workout card left over from that move off a message row.
        if (detailsContainer != null) {
            detailsContainer.setVisibility(View.GONE);
        }
    }

    private void showExpandedDetails(PointsHolder holder) {
        if (detailsContainer == null) {
            detailsContainer = itemView.findViewById(R.id.rw_workout_detail_container);
        }

        footerView = itemView.findViewById(R.id.ws_footer_layout);
        expandedTracker = new ShareHelper(footerView);
        // This reads the state after the base click handler has flipped it, so a row that is being
        // collapsed takes this branch.
        if (!holder.isExpanded()) {
            detailsContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            if (messageContainer != null)
                messageContainer.setVisibility(View.GONE);

        } else {
            MoveHolder movesHolder = (MoveHolder) holder.getObject();
            final WorkoutCardViewHolder cardHolder = this.cardHolder;
            // Binds the full workout card for the move into the details container.
            cardHolder.bind(detailsContainer.getContext(), movesHolder, 1, false);
            // Flattens the card to no elevation and square corners, so it sits inside the row.
            CommonUtils.applyToView(cardHolder.getCard(), that -> resetCardStyle((CardView) that));
            detailsContainer.setOnClickListener(v -> openWorkout(movesHolder, v));
            // Card taps are forwarded to the container, so both open the same workout screen.
            cardHolder.card.setOnClickListener(v -> triggerDetailsClick(v));
            cardHolder.setWarningVisible(true);

            footerView.setVisibility(View.VISIBLE);
            expandedTracker.bindMoveShare(itemView.getContext(), false, movesHolder.getMove());

            detailsContainer.setVisibility(View.VISIBLE);
            if (messageContainer != null) {
                messageContainer.setVisibility(View.GONE);
            }
            // The reaction views are found again on each expansion and rewired to the current
            // move.
            ViewGroup reactionSummary = itemView.findViewById(R.id.item_reaction_summary);
            TextView dislikeSummary = itemView.findViewById(R.id.item_dislike_summary);
            ImageView likeIcon = itemView.findViewById(R.id.item_like_icon);
            TextView likeSummary = itemView.findViewById(R.id.item_like_summary);
            likeSummary.setTextColor(BrandingHelper.getTaskColor(likeSummary.getContext()));
            bindMoveActions(reactionSummary, dislikeSummary, likeIcon, likeSummary, movesHolder);

            // The edit button opens the same workout screen as a tap on the card, through
            // openWorkoutDetails.
            View userEditButton = itemView.findViewById(R.id.item_edit);
            userEditButton.setOnClickListener(v -> openWorkoutDetails(movesHolder, v));

        }
    }

    /**
     * Maps the notification's category to a title. Categories other than the four listed, and
     * holders with no object, fall back to the reward-article title.
     */
    private String getCategoryTitle(PointsHolder holder) {
        String categoryTitle = null;
        if (holder.hasObject()) {

            Category coachCategory = Category.getCoachCategory(CommonUtils.firstNonNull(((NotificationDatum) holder.getObject()).getCategory(), ""));
            switch (coachCategory) {
                case NUTRITION:
                    categoryTitle = getContext().getString(R.string.notification_title_nutrition);
                    break;
                case MOVEMENT:
                    categoryTitle = getContext().getString(R.string.notification_title_activity);
                    break;
                case STRESS:
                    categoryTitle = getContext().getString(R.string.notification_title_mindfulness);
                    break;
                case SLEEP:
                    categoryTitle = getContext().getString(R.string.notification_title_sleep);
                    break;
                default:
            }
        }

        return CommonUtils.firstNonNull(categoryTitle, getContext().getString(R.string.rw_title_reward_article));
    }

    private static void resetCardStyle(CardView that) {
        that.setCardElevation(0);
        that.setRadius(0f);
    }

    private void openWorkout(MoveHolder movesHolder, View v) {
        WorkoutDetailsActivity.start(detailsContainer.getContext(), movesHolder.getMove().getId(), TrackerApplication.getInstance2().getSettings().getUserId(), true);
    }

    private void triggerDetailsClick(View v) {
        // Runs the container's click listener, which the expanded bind set to openWorkout.
        detailsContainer.callOnClick();
    }

    @Override
    protected void onCollapsed(PointsHolder holder, List items) {
        // MOVE rows redraw through showExpandedDetails, which sees the collapsed state and hides
        // the card and footer. MESSAGE rows keep their extras hidden, and other kinds need nothing
        // here.
        super.onCollapsed(holder, items);
        switch (holder.getKind()) {

            case MESSAGE:
                hideExtras(holder, items);
                break;
            case MOVE:
                showExpandedDetails(holder);
                break;
        }
    }

    @Override
    protected void onExpanded(PointsHolder holder, List items) {
        // The expanded state is already set, so showExpandedDetails draws the card for MOVE rows.
        // MESSAGE rows still keep their extras hidden.
        super.onExpanded(holder, items);
        switch (holder.getKind()) {
            case MOVE:
                showExpandedDetails(holder);
                break;
            case MESSAGE:
                hideExtras(holder, items);
                break;
        }
    }

    @Override
    public void bind(PointsHolder holder, List items) {
        // The base bind runs first, so its plain subtitle, expand icon and click listener are in
        // place before the kind-specific code overwrites views.
        super.bind(holder, items);
        switch (holder.getKind()) {
            case BOOKING:
                bindPointsSummary(holder);
                break;
            case MOVE:
                bindMove(holder);
                break;
            case MESSAGE:
                bindMessage(holder, items);
                break;
            // Any kind not listed is drawn like a BOOKING.
            default:
                bindPointsSummary(holder);
                break;
        }
    }

}
