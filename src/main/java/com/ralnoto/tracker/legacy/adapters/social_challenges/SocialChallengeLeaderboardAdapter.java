/*
 * Feeds a RecyclerView with a challenge leaderboard built from one list of users. Rows run in this
 * order: an optional podium row showing the first three users, an optional add-image action row,
 * one cell per user from index rankOffset onward, and an optional remove-image action row at the
 * end. getItemCount also recomputes headerRowCount, which toDataIndex and findCurrentUserPosition
 * use to turn adapter positions into list indices and back. Call setChallenge before inserting
 * users, because the row count and the stored rankOffset both depend on the challenge through
 * hasLeadingRow.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.action.ChallengeViewHolder;
import app.ui.action.LeaderboardClickListener;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.challenges.ChallengeCustom;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

public class SocialChallengeLeaderboardAdapter extends RecyclerView.Adapter {

    /**
     * View types: the podium row can only be at position 0, the image header comes right after any
     * podium, the image footer is always the last row, and every other position is a user cell.
     */
    private static final int TYPE_CHALLENGE_HEADER = 1;
    private static final int TYPE_CELL = 2;
    private static final int TYPE_IMAGE_HEADER = 3;
    private static final int TYPE_IMAGE_FOOTER = 4;

    /**
     * Ordered leaderboard entries. The podium reads indices 0 to 2, while cells start at index
     * rankOffset, so entries below rankOffset appear only on the podium.
     */
    private final List<ChallengeLeaderboardUser> users = new ArrayList<>();
    private final String title;
    private LayoutInflater inflater;
    private LeaderboardClickListener listener;
    private SocialChallenge challenge;
    private Drawable highlightBackground;
    private final String currentUserId;
    private boolean headerHighlighted;
    private boolean footerHighlighted;
    /**
     * Number of leading users left out of the cell rows; insertUsers stores 0 here whenever there
     * is no podium row.
     */
    private int rankOffset;
    private boolean headerVisible;
    private boolean footerVisible;
    /**
     * Rows before the first user cell: 1 for the podium plus 1 for an image header that is
     * actually shown. Only getItemCount writes it.
     */
    private int headerRowCount;

    /**
     * The title falls back to the all-users string when the team is null or has an empty name. It
     * is placed on the podium row when that row is created.
     */
    public SocialChallengeLeaderboardAdapter(Context context, String currentUserId, ChallengeTeam team) {
        if (team != null && !CommonUtils.isNullOrEmptyText(team.getName())) {
            this.title = team.getName();
        } else {
            this.title = context.getString(ResourceIds.all_users);
        }
        highlightBackground = ContextCompat.getDrawable(context, BrandingHelper.resolveAttrResource(context, AttrIds.challengesOwnValueBackground));
        this.currentUserId = currentUserId;
    }

    public boolean isHeaderHighlighted() {
        return headerHighlighted;
    }

    public boolean isFooterHighlighted() {
        return footerHighlighted;
    }

    public void setListener(LeaderboardClickListener listener) {
        this.listener = listener;
    }

    public void setChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
    }

    public void setHeaderVisible(boolean headerVisible) {
        boolean headerVisibleChanged = this.headerVisible != headerVisible;
        this.headerVisible = headerVisible;

        if (headerVisibleChanged) {
            notifyDataSetChanged();
        }
    }

    public void setHeaderHighlighted(boolean headerHighlighted) {
        if (this.headerHighlighted != headerHighlighted) {

            this.headerHighlighted = headerHighlighted;

            // The header sits at position 1 when a podium row exists and at 0 otherwise, so only
            // that row is refreshed.
            if (headerVisible && getItemCount() > 0) {
                notifyItemChanged(hasLeadingRow() ? 1 : 0);
            }
        }
    }

    public void setFooterVisible(boolean footerVisible) {
        boolean footerVisibleChanged = this.footerVisible != footerVisible;
        this.footerVisible = footerVisible;

        if (footerVisibleChanged) {
            notifyDataSetChanged();
        }
    }

    public void setFooterHighlighted(boolean footerHighlighted) {
        // The footer is always the last row, so a change refreshes position getItemCount() - 1
        // whenever there are any rows.
        if (this.footerHighlighted != footerHighlighted) {

            this.footerHighlighted = footerHighlighted;

            if (getItemCount() > 0) {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    public void replaceUsers(List<ChallengeLeaderboardUser> users, int rankOffset) {
        this.users.clear();
        insertUsers(0, users, rankOffset);
    }

    @Override
    public int getItemCount() {
        if (challenge == null) {
            return 0;
        }

        headerRowCount = hasLeadingRow() ? 1 : 0;
        // Cells and action rows appear only when some user lies past rankOffset; otherwise only
        // the podium row, if any, is counted. Example: podium shown, 10 users, rankOffset 3,
        // header and footer visible gives 7 cells + 1 podium + 1 header + 1 footer = 10 rows, with
        // headerRowCount ending at 2.
        if (users.size() > rankOffset) {
            int count = (users.size() - rankOffset) + headerRowCount;
            if (headerVisible) {
                count++;
                headerRowCount++;
            }
            if (footerVisible) {
                count++;
            }

            return count;
        } else {
            return headerRowCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run podium first, then footer, then image header. In the 10-row example, 0 is
        // the podium, 1 the image header, 9 the footer, and 2 to 8 are cells.
        if (position == 0 && hasLeadingRow()) {
            return TYPE_CHALLENGE_HEADER;
        }
        if (footerVisible && position == getItemCount() - 1) {
            return TYPE_IMAGE_FOOTER;
        }
        if (headerVisible && position == (hasLeadingRow() ? 1 : 0)) {
            return TYPE_IMAGE_HEADER;
        }
        return TYPE_CELL;
    }

    public void insertUsers(int position, List<ChallengeLeaderboardUser> users, int rankOffset) {
        position = Math.min(position, this.users.size());

        this.users.addAll(position, users);

        // Runs over the whole list after every insert. The swap puts the current user first among
        // users of the same rank and does nothing once that holds, so repeated appends leave the
        // order stable. It calls equals on currentUserId, so a non-empty list needs a non-null id.
        moveCurrentUserWithinRank(currentUserId, this.users);

        // Without a podium row, no users are taken off the top, so the given offset is ignored and
        // 0 is kept.
        this.rankOffset = hasLeadingRow() ? rankOffset : 0;

        notifyDataSetChanged();
    }

    public void appendUsers(List<ChallengeLeaderboardUser> users) {
        insertUsers(this.users.size(), users, rankOffset);
    }

    private boolean hasLeadingRow() {
        if (challenge == null) {
            return false;
        }

        final ChallengeCustom custom = challenge.getCustom();
        // Ranks count as shown unless the custom settings explicitly hide them; a null flag is
        // read as false.
        boolean showRank = custom == null || !CommonUtils.firstNonNullBoolean(custom.isHideParticipantRanks(), Boolean.FALSE);
        final boolean mode = !challenge.isBestPhotoByJury();

        return showRank && mode;
    }

    private static void invokeAction(Action action, View view) {
        CommonUtils.applyToValue(action, Action::run);
    }

    public boolean isUsersEmpty() {
        return CommonUtils.isNullOrEmptyCollection(users);
    }

    public int findCurrentUserPosition() {
        for (int i = 0; i < users.size(); i++) {

            if (users.get(i) == null || users.get(i).getId() == null) {
                continue;
            }

            if (users.get(i).getId().equals(currentUserId)) {
                // Turns the list index into an adapter position, the inverse of toDataIndex: with
                // rankOffset 3 and headerRowCount 2, index 5 gives position 4. An index below
                // rankOffset sits only on the podium, so the search goes on and may end with -1.
                // The result relies on headerRowCount from the latest getItemCount call.
                final int position = i - rankOffset + headerRowCount;
                if (i >= rankOffset) {
                    return position;
                }
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final int adjustedPosition = toDataIndex(position);

            // A position that maps past the end of the list leaves the holder unbound.
            if (adjustedPosition < users.size()) {

                // The click captures the list index, not the adapter position, and the listener is
                // read only when the click happens.
                holder.itemView.setOnClickListener(v -> onUserClick(adjustedPosition, v));

                final ChallengeLeaderboardUser user = users.get(adjustedPosition);

                viewHolder.setName(user.getDisplayName());

                viewHolder.bindRank(user, challenge);

                viewHolder.bindValue(user.getValue(), challenge);
                ImageUtils.loadImageWithFallback(user.getAvatarUrl(), viewHolder.avatarImageView);

                // Both branches set all colors and the background. Holders are reused, so a row
                // that once showed the current user would otherwise keep its highlight.
                if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(user.getId())) {
                    viewHolder.rankTextView.setTextColor(BrandingHelper.getColorForAttr(holder.itemView.getContext(), AttrIds.challengesOwnValueTextColor));
                    viewHolder.nameTextView.setTextColor(BrandingHelper.getColorForAttr(holder.itemView.getContext(), AttrIds.challengesOwnValueTextColor));
                    viewHolder.valueTextView.setTextColor(BrandingHelper.getColorForAttr(holder.itemView.getContext(), AttrIds.challengesOwnValueTextValueColor));
                    viewHolder.setBackground(highlightBackground);
                } else {
                    viewHolder.rankTextView.setTextColor(BrandingHelper.getColorForAttr(holder.itemView.getContext(), AttrIds.challengesNameColor));
                    viewHolder.nameTextView.setTextColor(BrandingHelper.getColorForAttr(holder.itemView.getContext(), AttrIds.challengesNameColor));
                    viewHolder.valueTextView.setTextColor(BrandingHelper.getColorForAttr(holder.itemView.getContext(), AttrIds.challengesTeaLeaderboardValueTextColor));
                    viewHolder.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), DrawableIds.listItemBackground));
                }
            }
        } else if (holder instanceof ChallengeViewHolder) {
            // Podium row: each of the three slots is filled from list indices 0, 1 and 2
            // regardless of rankOffset. A slot falls back to empty when that user is missing, has
            // an empty rank or has no value.
            final ChallengeViewHolder challengeViewHolder = (ChallengeViewHolder) holder;
            challengeViewHolder.setChallenge(challenge);
            {
                if (users.size() >= 1
                        && !CommonUtils.isNullOrEmptyText(users.get(0).getRank())
                        && users.get(0).getValue() != null) {
                    challengeViewHolder.bindFirstUser(users.get(0));
                } else {
                    challengeViewHolder.bindEmptyFirst();
                }
            }
            {
                if (users.size() >= 2 && !CommonUtils.isNullOrEmptyText(users.get(1).getRank())
                        && users.get(1).getValue() != null) {
                    challengeViewHolder.bindSecondUser(users.get(1));
                } else {
                    challengeViewHolder.bindEmptySecond();
                }
            }
            {
                if (users.size() >= 3 && !CommonUtils.isNullOrEmptyText(users.get(2).getRank())
                        && users.get(2).getValue() != null) {
                    challengeViewHolder.bindThirdUser(users.get(2));
                } else {
                    challengeViewHolder.bindEmptyThird();
                }
            }
        } else {
            LeaderboardClickListener strongListener;
            // Any other holder is one of the bare action-row holders, so the row kind is read back
            // from the position. The listener is taken at bind time. If none is set yet, the row
            // gets a null action, and a listener set later reaches it only after a rebind.
            final int viewType = getItemViewType(position);
            if (viewType == TYPE_IMAGE_HEADER) {
                strongListener = listener;
                bindActionRow(holder, ResourceIds.Submit_Image, headerHighlighted, strongListener != null ? strongListener::onAddClick : null);
            } else if (viewType == TYPE_IMAGE_FOOTER) {
                strongListener = listener;
                bindActionRow(holder, ResourceIds.Remove_image, footerHighlighted, strongListener != null ? strongListener::onRemoveClick : null);
            }
        }
    }

    private void dispatchUserClick(int position, LeaderboardClickListener strongListener) {
        strongListener.onUserClick(users.get(position));
    }

    private void onUserClick(int position, View view) {
        // The listener field is read at click time, so calling setListener after binding still
        // affects user cells.
        CommonUtils.applyToValue(listener, listenerStrong -> dispatchUserClick(position, listenerStrong));
    }

    // Maps an adapter position to an index in the user list, skipping leading rows and ranks already shown on the podium.
    private int toDataIndex(int rawPosition) {
        // Example: with headerRowCount 2 and rankOffset 3, adapter position 2 maps to list index
        // 3.
        return rawPosition - headerRowCount + rankOffset;
    }

    private void bindActionRow(RecyclerView.ViewHolder holder, int stringRes, boolean highlighted, Action action) {
        ((TextView) holder.itemView.findViewById(ResourceIds2.actionRowText)).setText(stringRes);
        // INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift when
        // highlighting changes.
        holder.itemView.findViewById(ResourceIds2.actionRowIndicator).setVisibility(highlighted ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(link -> invokeAction(action, link));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == TYPE_CHALLENGE_HEADER) {
            final View view = inflater.inflate(MiscResourceIds.challengeLeaderboardHeader, parent, false);

            view.findViewById(ResourceIds2.headerTitleContainer).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(ResourceIds2.headerTitleText)).setText(title);

            // Title and listener are applied once, at creation; the podium holder receives
            // whatever listener is set at that moment.
            return new ChallengeViewHolder(view, listener);
        }
        if (viewType == TYPE_IMAGE_HEADER) {
            final View view = inflater.inflate(MiscResourceIds.leaderboardActionRow, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        if (viewType == TYPE_IMAGE_FOOTER) {
            final View view = inflater.inflate(MiscResourceIds.leaderboardActionRow, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        final View view = inflater.inflate(MiscResourceIds.leaderboardUserRow, parent, false);
        return new ViewHolder(view, users);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The avatar is cleared and pending image loads for this view are cancelled, so a slow
            // load cannot land on the row after it is reused for another user.
            viewHolder.avatarImageView.setImageDrawable(null);
            TrackerApplication.getInstance2().getPicasso().cancelTag(viewHolder.avatarImageView);

            TrackerApplication.getInstance2().getPicasso().cancelRequest(viewHolder.avatarImageView);
        } else if (holder instanceof ChallengeViewHolder) {
            ((ChallengeViewHolder) holder).recycle();
        }
        super.onViewRecycled(holder);
    }

    // Swaps the current user with the first entry sharing the same rank, so the user comes first among ties.
    private void moveCurrentUserWithinRank(String currentUserId, List<ChallengeLeaderboardUser> users) {
        // rank20 holds the current user's rank and rank1Pos their index. rank2Pos becomes the
        // first index with an equal rank, where two null ranks count as equal.
        String rank20 = "";
        int rank1Pos = -1;
        int rank2Pos = -1;

        for (int i = 0; i < users.size(); i++) {
            if (currentUserId.equals(users.get(i).getId())) {
                rank1Pos = i;
                rank20 = users.get(i).getRank();
                break;
            }
        }

        for (int i = 0; i < users.size(); i++) {
            if ((rank20 == null && users.get(i).getRank() == null) || (rank20 != null && rank20.equals(users.get(i).getRank()))) {
                rank2Pos = i;
                break;
            }
        }
        // Example: ranks [1, 2, 2, 2] with the current user at index 3 give rank1Pos 3 and
        // rank2Pos 1, so indices 1 and 3 swap. If the current user is not in the list, rank1Pos
        // stays -1 and nothing moves.
        if (rank1Pos != -1 && rank2Pos != -1) {
            Collections.swap(users, rank1Pos, rank2Pos);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(5550)
        TextView nameTextView;

        @BindView(5729)
        TextView rankTextView;

        @BindView(6345)
        TextView valueTextView;

        @BindView(4607)
        ImageView avatarImageView;

        @BindView(5835)
        View rootView;

        public ViewHolder(View itemView, List<ChallengeLeaderboardUser> users) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void setBackground(Drawable drawable) {
            rootView.setBackground(drawable);
        }

        void setName(String name) {
            nameTextView.setText(name);
        }

        void bindRank(ChallengeLeaderboardUser user, SocialChallenge challenge) {

            // When the challenge hides ranks, the rank text is removed from layout; otherwise it
            // is made visible again, which matters for reused holders.
            if (!ChallengeUtils.showRanks(challenge)) {
                rankTextView.setVisibility(View.GONE);
                return;
            }

            final String rank = user.getRank();

            final Double value = user.getValue();

            rankTextView.setVisibility(View.VISIBLE);
            // A dash replaces the rank when the rank is empty, is the literal text null, or the
            // user has no value yet.
            if (!TextUtils.isEmpty(rank) && !rank.equals("null") && value != null) {
                rankTextView.setText(rank);
            } else {
                rankTextView.setText("-");
            }

        }

        void bindValue(Double value, SocialChallenge challenge) {
            if (!ChallengeUtils.showRanks(challenge)) {
                valueTextView.setVisibility(View.GONE);
                return;
            }

            // A failure while formatting is logged and the value left blank, so one bad entry
            // doesn't stop the row from binding.
            try {
                if (value == null) {
                    valueTextView.setText("");
                } else {
                    valueTextView.setText(ChallengeUtils.formatChallengeValue(valueTextView.getContext(), value, challenge));
                }
            } catch (Exception e) {
                Logger2.logException(e);
                valueTextView.setText("");
            }
        }

    }
}
