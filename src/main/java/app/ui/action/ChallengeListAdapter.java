/*
 * Binds a list of social challenges to rows, each showing a name, a status label, a participant
 * count and an activity icon, under one sticky header whose text is fixed when the adapter is
 * built. Callers fill the list through addChallenges, addChallenge or replaceChallenges, and each
 * of these notifies the view so that rows are rebound through onBindViewHolder into bindChallenge.
 * Every row holder is handed the same list object. A click therefore looks up the challenge at the
 * row's current layout position and passes it to the listener.
 */
package app.ui.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import java.util.ArrayList;
import java.util.List;

import app.databinding.HeaderLayoutBinding;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.viewholders.BindingViewHolder2;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Lists social challenges below a single sticky header.
 */
public class ChallengeListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Backing list owned by the adapter. getChallenges hands out this same object and every holder
     * reads it on click, so any edit made elsewhere must be followed by a notify call to keep the
     * rows and the list in step.
     */
    private final List<SocialChallenge> challenges = new ArrayList<SocialChallenge>();

    /**
     * Status texts are resolved once from resources. bindChallenge shows the second for individual
     * challenges and the first for all others.
     */
    private final String primaryLabel;
    private final String secondaryLabel;
    private final String emptyText;

    /**
     * Each holder captures the listener present when it is created, so the listener must be set
     * before rows are first created to reach all of them.
     */
    private ChallengeClickListener listener;
    private LayoutInflater inflater;

    /**
     * emptyListResId names the string that is bound into the sticky header.
     */
    public ChallengeListAdapter(final Context context, final int emptyListResId) {

        primaryLabel = context.getString(ResourceIds.challenge_default_label);
        secondaryLabel = context.getString(ResourceIds.challenge_individual_label);
        emptyText = context.getString(emptyListResId);
    }

    public List<SocialChallenge> getChallenges() {

        return challenges;
    }

    @Override public int getItemCount() {

        return challenges.size();
    }

    /**
     * Appends to the end and then redraws every row, not only the new ones.
     */
    public void addChallenges(final List<SocialChallenge> newChallenges) {

        challenges.addAll(newChallenges);

        notifyDataSetChanged();
    }

    /**
     * Notifies only the new last slot: with three challenges already shown, the new one lands at
     * index 3, and getItemCount() - 1 is 3.
     */
    public void addChallenge(final SocialChallenge challenge) {

        challenges.add(challenge);

        notifyItemInserted(getItemCount() - 1);
    }

    @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindPlaceholder((BindingViewHolder2) viewHolder, position);
    }

    /**
     * The header text is the same for every position. The holder's binding must be a
     * HeaderLayoutBinding, or the cast fails.
     */
    public void bindPlaceholder(final BindingViewHolder2 viewHolder, final int position) {

        ((HeaderLayoutBinding) viewHolder.getBinding()).headerTitle.setText(emptyText);
    }

    @Override public BindingViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {

        return BindingViewHolder2.create(parent);
    }

    // every item shares the same header
    @Override public long getHeaderId(final int position) {

        return 0L;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        bindChallenge((ChallengeViewHolder) viewHolder, position);
    }

    @Override public ChallengeViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // The inflater is built once from the first parent's context and reused for all later
        // rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        final View view = inflater.inflate(MiscResourceIds.challenge_list_item, parent, false);
        return new ChallengeViewHolder(view, listener, challenges);
    }

    public void setListener(final ChallengeClickListener listener) {

        this.listener = listener;
    }

    /**
     * Clearing first and then adding produces a single full refresh through addChallenges.
     */
    public void replaceChallenges(final List<SocialChallenge> newChallenges) {

        challenges.clear();
        addChallenges(newChallenges);
    }

    public void bindChallenge(final ChallengeViewHolder viewHolder, final int position) {

        final SocialChallenge challenge = challenges.get(position);

        viewHolder.nameView.setText(challenge.getName());
        viewHolder.statusView.setText(ChallengeUtils.isIndividual(challenge) ? secondaryLabel : primaryLabel);
        viewHolder.participantsView.setText(String.valueOf(challenge.getParticipantCount()));

        // The icon background uses the branding default colour for the view's context.
        final Context context = viewHolder.iconView.getContext();
        viewHolder.iconView.setBackgroundColor(ContextCompat.getColor(context, BrandingHelper.getDefaultColorResId(context)));
        // These challenges get the bold font and a fixed photo icon. All others get the regular
        // font and a code chosen by iconCodeFor.
        if (challenge.isElvoNor()) {
            viewHolder.iconView.setTypeface(TrackerApplication.getInstance2().getBoldFont());
            viewHolder.iconView.setFontIcon(ResourceIds.photo_challenge_icon);
        } else {
            viewHolder.iconView.setTypeface(TrackerApplication.getInstance2().getRegularFont());

            final String iconCode = iconCodeFor(context, challenge);
            viewHolder.iconView.setIconCode(iconCode);
        }
    }

    /**
     * Distance-goal challenges use the activity code of their metric field with no fallback, so an
     * empty result is passed on as it is. Other challenges use the challenge icon when they have
     * an activity condition and that icon is non-empty, and the fixed workout code otherwise.
     */
    private static String iconCodeFor(final Context context, final SocialChallenge challenge) {

        String code;

        if (ChallengeUtils.isDistanceGoal(challenge)) {
            code = ChallengeUtils.getActivityCode(ChallengeUtils.getMetricField(challenge));
        } else {
            if (ChallengeUtils.hasActivityCondition(challenge)) {
                code = ChallengeUtils.getChallengeIcon(context, challenge);

                if (!TextUtils.isEmpty(code)) {
                    return code;
                }
            }

            // fallback icon when no activity icon is known
            code = "general_workout_session";
        }

        return code;
    }

    /**
     * Holds the row's views, found once per inflated layout, so that binding does not repeat the
     * findViewById lookups.
     */
    public static class ChallengeViewHolder extends RecyclerView.ViewHolder {

        protected final TextView nameView;
        protected final ActivityTypeIconView iconView;

        protected final TextView statusView;
        protected final TextView participantsView;

        public ChallengeViewHolder(final View view, final ChallengeClickListener listener,
                final List<SocialChallenge> challenges) {

            super(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(final View view) {

                    // getLayoutPosition is read at click time, so the challenge matches the row as
                    // it is currently laid out, even after insertions. A null listener means
                    // clicks are ignored.
                    if (listener != null) {
                        listener.onChallengeClick(challenges.get(getLayoutPosition()));
                    }
                }
            });

            iconView = (ActivityTypeIconView) view.findViewById(ResourceIds2.icon);

            nameView = (TextView) view.findViewById(ResourceIds2.title);

            statusView = (TextView) view.findViewById(ResourceIds2.subtitle);
            participantsView = (TextView) view.findViewById(ResourceIds2.value);
        }
    }

    /**
     * Receives the challenge behind a clicked row.
     */
    public static interface ChallengeClickListener {

        public void onChallengeClick(final SocialChallenge challenge);
    }
}
