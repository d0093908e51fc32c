/*
 * Fills three ranked slots, each with an image, name, score, rank and clickable container, from
 * either a team or a leaderboard user. The bindFirst, bindSecond and bindThird methods pass a
 * slot's views to bindTeamRow or bindUserRow, while the bindEmpty methods write placeholder
 * values. Score and rank output depends on the challenge given to setChallenge, so that call
 * should come before binding. Clicks go to the FeatureFlags listener, cast to the click interface
 * that fits the row kind, and recycle clears the images before the holder is reused.
 */
package app.ui.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.List;

/**
 * View holder showing the first three places of a challenge leaderboard.
 */
public class ChallengeViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    /**
     * At click time this is cast to TeamClickListener for team rows and to
     * LeaderboardClickListener for user rows, so it must implement the interface for whichever row
     * kind is bound. A null listener makes clicks do nothing.
     */
    private FeatureFlags listener;

    private ViewGroup firstContainer;
    private ImageView firstImage;
    private TextView firstName;
    private TextView firstScore;
    private TextView firstRank;

    private ViewGroup secondContainer;
    private ImageView secondImage;
    private TextView secondName;
    private TextView secondScore;
    private TextView secondRank;

    private ViewGroup thirdContainer;
    private ImageView thirdImage;
    private TextView thirdName;
    private TextView thirdScore;
    private TextView thirdRank;

    private ViewGroup firstBackground;
    private ViewGroup secondBackground;
    private ViewGroup thirdBackground;

    /**
     * Read by setValueText, setRankText and setFirstValue when they format text; it stays null
     * until setChallenge runs.
     */
    private SocialChallenge socialChallenge;

    /**
     * Constructor.
     *
     * @param listener the feature flags listener.
     */
    public ChallengeViewHolder(View itemView, FeatureFlags listener) {
        super(itemView);
        // The item view's context, used by the constructor for resources and branding colours.
        this.context = itemView.getContext();
        this.listener = listener;

        this.firstImage = (ImageView) itemView.findViewById(ResourceIds2.first_image);
        this.firstRank = (TextView) itemView.findViewById(ResourceIds2.first_rank);
        this.firstName = (TextView) itemView.findViewById(ResourceIds2.first_name);
        this.firstScore = (TextView) itemView.findViewById(ResourceIds2.first_score);

        this.secondImage = (ImageView) itemView.findViewById(ResourceIds2.second_image);
        this.secondRank = (TextView) itemView.findViewById(ResourceIds2.second_rank);
        this.secondName = (TextView) itemView.findViewById(ResourceIds2.second_name);
        this.secondScore = (TextView) itemView.findViewById(ResourceIds2.second_score);

        this.thirdImage = (ImageView) itemView.findViewById(ResourceIds2.third_image);
        this.thirdRank = (TextView) itemView.findViewById(ResourceIds2.third_rank);
        this.thirdName = (TextView) itemView.findViewById(ResourceIds2.third_name);
        this.thirdScore = (TextView) itemView.findViewById(ResourceIds2.third_score);

        this.firstContainer = (ViewGroup) itemView.findViewById(ResourceIds2.first_container);
        this.secondContainer = (ViewGroup) itemView.findViewById(ResourceIds2.second_container);
        this.thirdContainer = (ViewGroup) itemView.findViewById(ResourceIds2.third_container);

        this.firstBackground = (ViewGroup) itemView.findViewById(ResourceIds2.first_background);
        this.secondBackground = (ViewGroup) itemView.findViewById(ResourceIds2.second_background);
        this.thirdBackground = (ViewGroup) itemView.findViewById(ResourceIds2.third_background);

        // Each slot starts with the fallback loader given no URL, and the placeholder image is
        // applied again after the backgrounds are set.
        ImageUtils.loadImageWithFallback(null, firstImage);
        ImageUtils.loadImageWithFallback(null, secondImage);
        ImageUtils.loadImageWithFallback(null, thirdImage);

        // Each rank background gets its own drawable from the resources, tinted with the branding
        // task colour.
        firstBackground.setBackground(ViewUtils.tintDrawableIfNotNull(context, BrandingHelper.getTaskColor(context), context.getResources().getDrawable(DrawableIds.rank_background)));
        secondBackground.setBackground(ViewUtils.tintDrawableIfNotNull(context, BrandingHelper.getTaskColor(context), context.getResources().getDrawable(DrawableIds.rank_background)));
        thirdBackground.setBackground(ViewUtils.tintDrawableIfNotNull(context, BrandingHelper.getTaskColor(context), context.getResources().getDrawable(DrawableIds.rank_background)));

        ImageUtils.setPlaceholderImage(firstImage);
        ImageUtils.setPlaceholderImage(secondImage);
        ImageUtils.setPlaceholderImage(thirdImage);
    }

    private void onTeamClicked(ChallengeTeam team, View v) {
        if (listener != null) {
            ((TeamClickListener) listener).onTeamClick(team);
        }
    }

    private void onUserClicked(ChallengeLeaderboardUser user, View v) {
        if (listener != null) {
            ((LeaderboardClickListener) listener).onUserClick(user);
        }
    }

    /**
     * When ranks are hidden the score view is set to GONE; otherwise it is made visible again. A
     * null value clears the text. Any formatting exception is logged and shown as
     * empty text, so one bad value cannot break the bind.
     */
    private void setValueText(Double value, TextView scoreTextView) {
        if (!ChallengeUtils.showRanks(socialChallenge)) {
            scoreTextView.setVisibility(View.GONE);
            return;
        }
        scoreTextView.setVisibility(View.VISIBLE);
        try {
            if (value == null) {
                scoreTextView.setText("");
            } else {
                scoreTextView.setText(ChallengeUtils.formatChallengeValue(scoreTextView.getContext(), value, socialChallenge));
            }
        } catch (Exception e) {
            Logger2.logException(e);
            scoreTextView.setText("");
        }
    }

    public void bindEmptyFirst() {
        // Only the texts and the image are reset. Visibility and any click listener left from an
        // earlier bind on this slot stay as they were.
        firstRank.setText("1");
        firstName.setText(ResourceIds.empty_value);
        firstScore.setText(ResourceIds.empty_value);
        ImageUtils.setPlaceholderImage(firstImage);
    }

    public void bindEmptySecond() {
        secondRank.setText("2");
        secondName.setText(ResourceIds.empty_value);
        secondScore.setText(ResourceIds.empty_value);
        ImageUtils.setPlaceholderImage(secondImage);
    }

    public void bindEmptyThird() {
        thirdRank.setText("3");
        thirdName.setText(ResourceIds.empty_value);
        thirdScore.setText(ResourceIds.empty_value);
        ImageUtils.setPlaceholderImage(thirdImage);
    }

    public void bindFirstTeam(ChallengeTeam team) {
        // Each slot wrapper passes that slot's own views to the shared row binder.
        bindTeamRow(team, firstName, firstScore, firstContainer, firstRank);
    }

    public void bindFirstUser(ChallengeLeaderboardUser member) {
        bindUserRow(member, firstName, firstScore, firstContainer, firstImage, firstRank);
    }

    public void bindSecondTeam(ChallengeTeam team) {
        bindTeamRow(team, secondName, secondScore, secondContainer, secondRank);
    }

    public void bindSecondUser(ChallengeLeaderboardUser member) {
        bindUserRow(member, secondName, secondScore, secondContainer, secondImage, secondRank);
    }

    public void bindTeamRow(ChallengeTeam team, TextView nameTextView, TextView scoreTextView, View containerView, TextView rankTextView) {
        // Score and rank are written only when the team has values; with an empty list both keep
        // whatever text the slot showed before.
        nameTextView.setText(team.getName());
        if (CommonUtils.isNotEmptyCollection(team.getValues())) {
            setFirstValue(team.getValues(), scoreTextView);
            // isUser is false here, so team ranks stay visible even when the challenge hides
            // ranks. Example: rank 2 with a first value of null shows "-".
            setRankText(String.valueOf(team.getRank()), team.getValues().get(0), rankTextView, false);
        }
        // The lambda captures this team, so a click reports the team from the latest bind of this
        // slot.
        containerView.setOnClickListener((View v) -> ChallengeViewHolder.this.onTeamClicked(team, v));
    }

    public void bindThirdTeam(ChallengeTeam team) {
        bindTeamRow(team, thirdName, thirdScore, thirdContainer, thirdRank);
    }

    public void bindThirdUser(ChallengeLeaderboardUser member) {
        bindUserRow(member, thirdName, thirdScore, thirdContainer, thirdImage, thirdRank);
    }

    public void bindUserRow(final ChallengeLeaderboardUser user, TextView nameTextView, TextView scoreTextView, View containerView, ImageView imageView, TextView rankTextView) {
        nameTextView.setText(user.getDisplayName());
        // Unlike team rows, a user's score is hidden when the challenge hides ranks.
        setValueText(user.getValue(), scoreTextView);
        // isUser is true, so the rank can be hidden along with the score. The rank shows "-" when
        // the user's value is null, even if a rank string is present.
        setRankText(user.getRank(), user.getValue(), rankTextView, true);
        ImageUtils.loadImageWithFallback(user.getAvatarUrl(), imageView);
        containerView.setOnClickListener((View v) -> ChallengeViewHolder.this.onUserClicked(user, v));
    }

    public void recycle() {
        // Clearing the drawables and cancelling pending Picasso loads keeps a load started for an
        // earlier bind from landing in a reused view.
        firstImage.setImageDrawable(null);
        secondImage.setImageDrawable(null);
        thirdImage.setImageDrawable(null);

        TrackerApplication.getInstance2().getPicasso().cancelRequest(firstImage);
        TrackerApplication.getInstance2().getPicasso().cancelRequest(secondImage);
        TrackerApplication.getInstance2().getPicasso().cancelRequest(thirdImage);

        TrackerApplication.getInstance2().getPicasso().cancelRequest(firstImage);
        TrackerApplication.getInstance2().getPicasso().cancelRequest(secondImage);
        TrackerApplication.getInstance2().getPicasso().cancelRequest(thirdImage);
    }

    /**
     * Does not rebind: rows already on screen keep their formatting until they are bound again.
     */
    public void setChallenge(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    void setRankText(String textValue, Double value, TextView target, boolean isUser) {
        // The hide check applies only to users and only when a challenge is set; with a null
        // challenge the rank is always shown.
        if (isUser && socialChallenge != null && !ChallengeUtils.showRanks(socialChallenge)) {
            target.setVisibility(View.GONE);
            return;
        }
        target.setVisibility(View.VISIBLE);

        // Example: "3" with value 12.0 shows 3, while an empty string, the literal "null" or a
        // null value all show "-".
        if (TextUtils.isEmpty(textValue) || textValue.equals("null") || value == null) {
            target.setText("-");
        } else {
            target.setText(textValue);
        }
    }

    public void setFirstValue(List values, TextView scoreTextView) {
        // Always made visible, with no showRanks check, unlike setValueText.
        scoreTextView.setVisibility(View.VISIBLE);
        try {
            // The first element is cast to Double; a non-Double element throws inside the try, so
            // it is logged and shown as empty text like any formatting failure.
            if (values == null || values.isEmpty() || values.get(0) == null) {
                scoreTextView.setText("");
            } else {
                scoreTextView.setText(ChallengeUtils.formatChallengeValue(scoreTextView.getContext(), (Double) values.get(0), socialChallenge));
            }
        } catch (Exception e) {
            Logger2.logException(e);
            scoreTextView.setText("");
        }
    }

}
