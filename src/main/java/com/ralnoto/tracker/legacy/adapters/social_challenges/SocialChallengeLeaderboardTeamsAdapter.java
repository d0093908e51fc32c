/*
 * Feeds a RecyclerView with a team leaderboard and also supplies its sticky header. Unless the
 * challenge is judged by a jury, position 0 is a podium row built from teams 0 to 2, and the cells
 * that follow start after the teams counted into podiumSize. In jury mode every position is a
 * plain team cell. podiumSize is recomputed only in addTeams, so setChallenge must come first.
 * readOnly, fixed in the constructor, decides whether cells react to clicks and how rows are
 * styled.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.action.ChallengeViewHolder;
import app.ui.action.TeamClickListener;

import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.databinding.HeaderLayoutBinding;

import app.core.ResourceIds;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import app.viewholders.BindingViewHolder2;

public class SocialChallengeLeaderboardTeamsAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private static final int TYPE_CHALLENGE_HEADER = 1;
    private static final int TYPE_CELL = 2;

    private final List<ChallengeTeam> teams = new ArrayList<>();
    private final String title;
    private LayoutInflater inflater;
    /**
     * How many of the top three teams the podium shows. Cells skip podiumSize - 1 teams because
     * the podium row itself fills one position.
     */
    private int podiumSize = 3;

    private TeamClickListener listener;
    private SocialChallenge challenge;

    private boolean readOnly = false;

    public SocialChallengeLeaderboardTeamsAdapter(Context context, boolean readOnly) {
        this.title = context.getString(ResourceIds.all_users);
        this.readOnly = readOnly;
    }

    public void setListener(TeamClickListener listener) {
        this.listener = listener;
    }

    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Example: podiumSize 3 gives offset 2, so the first cell, at position 1, shows team
            // 3. In jury mode the offset is 0 and positions map straight to teams.
            final int teamOffset = challenge.isBestPhotoByJury() == true ? 0 : podiumSize - 1;
            final ChallengeTeam team = teams.get(position + teamOffset);

            // Read-only rows get no click listener here, matching the cleared listener set in
            // onCreateViewHolder.
            if (!readOnly) {
                holder.itemView.setOnClickListener(v -> dispatchTeamClick(team, v));
            }

            viewHolder.setName(team.getName());

            viewHolder.bindRank(team.getValues(), team.getRank());

            viewHolder.bindValue(team.getValues(), challenge);

        } else if (holder instanceof ChallengeViewHolder) {
            // Each podium slot is filled only when that team exists, has a rank and has a non-null
            // first value; otherwise it shows as empty.
            final ChallengeViewHolder challengeViewHolder = (ChallengeViewHolder) holder;
            challengeViewHolder.setChallenge(challenge);
            {
                if (teams.size() >= 1 && teams.get(0).getRank() != null && CommonUtils.isNotEmptyCollection(teams.get(0).getValues()) && teams.get(0).getValues().get(0) != null) {
                    challengeViewHolder.bindFirstTeam(teams.get(0));
                } else {
                    challengeViewHolder.bindEmptyFirst();
                }
            }
            {
                if (teams.size() >= 2 && teams.get(1).getRank() != null && CommonUtils.isNotEmptyCollection(teams.get(1).getValues()) && teams.get(1).getValues().get(0) != null) {
                    challengeViewHolder.bindSecondTeam(teams.get(1));
                } else {
                    challengeViewHolder.bindEmptySecond();
                }
            }
            {
                if (teams.size() >= 3 && teams.get(2).getRank() != null && CommonUtils.isNotEmptyCollection(teams.get(2).getValues()) && teams.get(2).getValues().get(0) != null) {
                    challengeViewHolder.bindThirdTeam(teams.get(2));
                } else {
                    challengeViewHolder.bindEmptyThird();
                }
            }
        }
    }

    private void dispatchTeamClick(ChallengeTeam team, View view) {
        // The listener is read at click time, and a click with no listener set does nothing.
        TeamClickListener theListener = listener;
        if (theListener != null) {
            theListener.onTeamClick(team);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((BindingViewHolder2) holder, position);
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every position makes the sticky-headers library treat the list as one
        // section with a single header.
        return 0L;
    }

    @Override
    public int getItemCount() {

        // Example: 5 teams with valid podium data give podiumSize 3 and 5 - 2 = 3 rows: the podium
        // and teams 3 and 4. With 0 teams podiumSize ends at 1, so the count is 0.
        return challenge == null ? 0 : (teams.size() -
                (challenge.isBestPhotoByJury() == true ? 0 : podiumSize - 1));
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !challenge.isBestPhotoByJury()) {
            return TYPE_CHALLENGE_HEADER;
        }

        return TYPE_CELL;
    }

    public void addTeams(List<ChallengeTeam> items) {
        teams.addAll(items);
        // Reads challenge, so setChallenge has to be called before teams are added.
        updatePodiumSize();

        notifyDataSetChanged();
    }

    // Counts how many of the top three teams can be shown on the podium.
    private void updatePodiumSize() {
        if (challenge.isBestPhotoByJury()) {
            podiumSize = 0;
            return;
        }

        podiumSize = 3;

        // Only the first three teams are checked; each one lacking a rank or a non-null first
        // value lowers the count by one.
        for (int i = 0; i < teams.size(); i++) {
            if (i < 3) {
                if (teams.get(i).getRank() == null || CommonUtils.isNullOrEmptyCollection(teams.get(i).getValues()) || (CommonUtils.isNotEmptyCollection(teams.get(i).getValues()) && teams.get(i).getValues().get(0) == null)) {
                    podiumSize--;
                }
            } else {
                break;
            }
        }

        // Each missing podium slot also lowers it: 2 valid teams end at 2, 1 team at 1, and 0
        // teams at 1, since the loop has nothing to subtract then.
        if (teams.size() < 3) {
            podiumSize--;
            if (teams.size() < 2) {
                podiumSize--;
            }
        }

    }

    /**
     * Every sticky header shows the same all-users title regardless of position.
     */
    public void bindHeader(BindingViewHolder2 holder, int position) {
        final HeaderLayoutBinding headerBinding = (HeaderLayoutBinding) holder.getBinding();
        headerBinding.headerTitle.setText(title);
    }

    @Override
    public BindingViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {
        return BindingViewHolder2.create(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHALLENGE_HEADER) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            final View view = inflater.inflate(MiscResourceIds.challengeLeaderboardHeader, parent, false);

            // Read-only mode paints the three podium sections white.
            if (readOnly) {
                view.findViewById(ResourceIds2.headerTopSection).setBackgroundResource(android.R.color.white);
                view.findViewById(ResourceIds2.headerMiddleSection).setBackgroundResource(android.R.color.white);
                view.findViewById(ResourceIds2.headerBottomSection).setBackgroundResource(android.R.color.white);
            }
            return new ChallengeViewHolder(view, listener);
        }

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View view = inflater.inflate(MiscResourceIds.leaderboardTeamRow, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // Read-only cells get no click, a white background and a hidden arrow that still keeps its
        // space. Otherwise they get the list item background and a visible arrow.
        if (readOnly) {
            viewHolder.itemView.setOnClickListener(null);

            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(android.R.color.white));

            viewHolder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.itemView.setBackgroundResource(DrawableIds.listItemBackground);

            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }

        return viewHolder;
    }

    public void replaceTeams(List<ChallengeTeam> teams) {
        // Clearing first makes addTeams rebuild podiumSize and the rows from the new list only.
        this.teams.clear();

        addTeams(teams);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(5550)
        TextView nameTextView;

        @BindView(5729)
        TextView rankTextView;

        @BindView(6345)
        TextView valueTextView;

        @BindView(4586)
        View arrowView;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void setName(String name) {
            nameTextView.setText(name);
        }

        public void bindRank(List<Double> values, Integer rank) {
            // A dash stands in when there is no first value or no rank; otherwise the rank gets a
            // trailing period, so 4 shows as "4.".
            if (CommonUtils.isNullOrEmptyCollection(values) || (values != null && values.get(0) == null)) {
                rankTextView.setVisibility(View.VISIBLE);
                rankTextView.setText("-");
            } else {
                if (rank == null) {
                    rankTextView.setVisibility(View.VISIBLE);
                    rankTextView.setText("-");
                } else {
                    rankTextView.setVisibility(View.VISIBLE);
                    try {
                        rankTextView.setText(rank + ".");
                    } catch (Exception e) {
                        Logger2.logException(e);
                        rankTextView.setText("-");
                    }
                }
            }
        }

        public void bindValue(List<Double> values, SocialChallenge challenge) {
            try {
                // Only the first value is shown. An empty or null list, a null first value, or a
                // formatting failure (which is also logged) leaves the text blank.
                if (values != null && !values.isEmpty() && values.get(0) != null) {
                    valueTextView.setText(ChallengeUtils.formatChallengeValue(valueTextView.getContext(), values.get(0), challenge));
                } else {
                    valueTextView.setText("");
                }
            } catch (Exception e) {
                Logger2.logException(e);
                valueTextView.setText("");
            }
        }
    }
}
