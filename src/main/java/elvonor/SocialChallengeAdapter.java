/*
 * Backs a RecyclerView of challenge media cards on top of FooterListAdapter's item list and footer
 * row. Callers feed it pages through setMedia, plus side data: reactions keyed by joined entity id
 * and kind, comment lists keyed by medium id, author profiles, and the challenge itself. They then
 * call refreshState to rebind. Each bind finds the author from the medium's subject link and sets
 * the like controls, dimming them for the current user's own posts or when the challenge is not
 * ongoing. It then loads the first image format and wires click handlers that report through the
 * Consumer given at construction.
 */
package elvonor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.view.ProportionImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapters.FooterListAdapter;
import app.core.AppSettings;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.network3.LinkUtils;
import app.tags.TagHelper;
import app.tags.TagState;

import io.reactivex.functions.Consumer;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class SocialChallengeAdapter extends FooterListAdapter {
    /**
     * Maps TagHelper.joinKey(id, kind) to a TagState. It is filled by addReaction and putReactions
     * and read in bindActions; getReactions returns this same map object.
     */
    private Map reactions = new HashMap();
    /**
     * Maps a medium id to its list of comments. bindCount shows the list size, or 0 when the map
     * or that entry is empty.
     */
    private Map commentsByMedium = new HashMap();
    /**
     * Set only through setChallenge: true while the challenge is ongoing. When false, the like
     * controls are disabled on every card.
     */
    private boolean canInteract;
    private Set profiles = new HashSet();
    /**
     * Must be set by setChallenge before any card is bound, because bindItem reads its status and
     * name. clear sets it back to null.
     */
    private SocialChallenge challenge;
    /**
     * Receives an Object[] of medium id, kind, owner id and a Boolean from the like and unlike
     * reports. When it is null, nothing is reported.
     */
    private Consumer listener;

    SocialChallengeAdapter(Consumer consumer) {
        this.listener = consumer;
    }

    /**
     * Linear scan that returns the first profile whose id equals userId. Returns null for a null
     * id or when nothing matches.
     */
    private UserProfileResult findProfile(String userId) {
        if (userId == null) {
            return null;
        }
        Iterator iterator = this.profiles.iterator();
        while (iterator.hasNext()) {
            UserProfileResult userProfileResult = (UserProfileResult) iterator.next();
            if (userId.equals(userProfileResult.getId())) {
                return userProfileResult;
            }
        }
        return null;
    }

    private static boolean isImageFormat(Format format) {
        return "image".equals(format.getType());
    }

    /**
     * Sends TRUE as the fourth element. Exceptions thrown by the listener are logged and not
     * rethrown, so a failing consumer does not propagate out of the click.
     */
    private void reportLike(Medium medium, String userId, View view) {
        if (this.listener != null) {
            try {
                this.listener.accept(new Object[]{medium.getId(), medium.getKind(), userId, Boolean.TRUE});
            } catch (Exception exception) {
                Logger2.logException(exception);
            }
        }
    }

    /**
     * Builds the same array as reportLike, with FALSE as the last element.
     */
    private void reportUnlike(Medium medium, String userId, View view) {
        if (this.listener != null) {
            try {
                this.listener.accept(new Object[]{medium.getId(), medium.getKind(), userId, Boolean.FALSE});
            } catch (Exception exception) {
                Logger2.logException(exception);
            }
        }
    }

    private static void openLikes(MediumViewHolder mediumViewHolder, Medium medium, View view) {
        LikesActivity.startForTag(mediumViewHolder.likesText.getContext(), medium.getId(), medium.getKind(), Tag.SOCIAL);
    }

    /**
     * Toggles the like through TagHelper using the TagState captured at bind time. It then posts
     * an event so leaderboard listeners refresh.
     */
    private static void sendLike(Medium medium, TagState tagState, MediumViewHolder mediumViewHolder, View view) {
        TagHelper.toggleLike(medium.getId(), medium.getKind(), Tag.SOCIAL, false, tagState, mediumViewHolder.likeButton, mediumViewHolder.likesText);
        EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    }

    /**
     * Forces the likes box visible. bindItem reaches this only when comments are enabled, which
     * matches the constructor, since it hides the box only when they are off.
     */
    private void showCount(MediumViewHolder mediumViewHolder, int count) {
        mediumViewHolder.likesBox.setVisibility(View.VISIBLE);
        mediumViewHolder.likeCount.setText(String.valueOf(count));
    }

    private void setCanInteract(boolean canInteract) {
        this.canInteract = canInteract;
    }

    /**
     * The count shown is the size of this medium's comment list; for example, a list of 3 comments
     * shows "3". A missing or empty entry shows 0.
     */
    private void bindCount(MediumViewHolder mediumViewHolder, Medium medium) {
        if (CommonUtils.isNullOrEmptyMap(this.commentsByMedium) || CommonUtils.isNullOrEmptyCollection((Collection)this.commentsByMedium.get(medium.getId()))) {
            this.showCount(mediumViewHolder, 0);
        } else {
            List list = (List)this.commentsByMedium.get(medium.getId());
            this.showCount(mediumViewHolder, list.size());
        }
    }

    private void bindActions(MediumViewHolder mediumViewHolder, Medium medium) {
        // Uses a fresh TagState when TagHelper finds no stored reaction for this medium and kind.
        // The same state object is then captured by the like button's click handler.
        TagState tagState = (TagState)CommonUtils.firstNonNull(TagHelper.findState(this.reactions, medium.getId(), medium.getKind()), new TagState());
        TagHelper.updateViews(mediumViewHolder.likeButton, mediumViewHolder.likesText, tagState, TagHelper.findUnsyncedTag(medium.getId(), medium.getKind(), Tag.SOCIAL));
        // Listeners are reassigned on every bind because holders are recycled. The lambdas capture
        // this card's medium and state.
        mediumViewHolder.likesText.setOnClickListener((view) -> SocialChallengeAdapter.openLikes(mediumViewHolder, medium, view));
        mediumViewHolder.likeButton.setOnClickListener((view) -> SocialChallengeAdapter.sendLike(medium, tagState, mediumViewHolder, view));
    }

    /**
     * Reached only for MediumViewHolder rows, and the item at position is read as a Medium.
     */
    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        MediumViewHolder mediumViewHolder = (MediumViewHolder)viewHolder;
        Medium medium = (Medium)this.getItem(position);
        UserProfileResult userProfileResult = this.findUserProfile(medium);
        this.bindActions(mediumViewHolder, medium);
        // Likes are disabled when the author is the current user or interaction is off. For
        // example, another user's post in an ongoing challenge is enabled, while every card of a
        // challenge that is not ongoing is disabled.
        if ((userProfileResult != null && AppUtils.isCurrentUserId(userProfileResult.getId())) || !this.canInteract) {
            mediumViewHolder.likeIcon.setEnabled(false);
            mediumViewHolder.likeButton.setEnabled(false);
            mediumViewHolder.likeIcon.setAlpha(0.3f);
            View view = mediumViewHolder.likeButton.findViewById(ResourceIds2.likeLabel);
            if (view != null) {
                view.setAlpha(0.3f);
            }
        } else {
            mediumViewHolder.likeIcon.setEnabled(true);
            mediumViewHolder.likeButton.setEnabled(true);
            // Recycled holders may still be dimmed from a disabled item.
            mediumViewHolder.likeIcon.setAlpha(1.0f);
            View view = mediumViewHolder.likeButton.findViewById(ResourceIds2.likeLabel);
            if (view != null) {
                view.setAlpha(1.0f);
            }
        }
        // An unknown author or the user's own post shows the hide panel, with sharing bound from
        // the challenge name and medium id. Any other author hides that panel.
        if (userProfileResult == null || AppUtils.isCurrentUserId(userProfileResult.getId())) {
            // Drops the bitmap field this holder keeps from imageCallback.
            mediumViewHolder.image = null;
            mediumViewHolder.hidePanel.setVisibility(View.VISIBLE);
            mediumViewHolder.reactionView.bindPostShare(mediumViewHolder.itemView.getContext(), this.challenge.getName(), medium.getId(), null);
        } else {
            mediumViewHolder.hidePanel.setVisibility(View.GONE);
        }
        mediumViewHolder.bindProfile(userProfileResult);
        mediumViewHolder.bindTime(medium.getTime());
        // Picks the first format whose type is "image". A null format list is treated as empty,
        // and then no image load is started.
        Format format = (Format)CollectionUtils.findFirst(CommonUtils.nullToEmptyCollection(medium.getFormats()), given -> SocialChallengeAdapter.isImage((Format)given));
        if (format != null && format.getHref() != null) {
            ImageUtils.loadImageDefault(format.getHref(), mediumViewHolder.media);
        }
        // The comments label is hidden while the challenge is ongoing and shown otherwise.
        if (ChallengeService.isOngoing(this.challenge.getStatus())) {
            mediumViewHolder.commentsLabel.setVisibility(View.GONE);
        } else {
            mediumViewHolder.commentsLabel.setVisibility(View.VISIBLE);
        }
        // With comments off, neither the count nor the two click handlers below are set here.
        if (AppSettings.isCommentsEnabled()) {
            this.bindCount(mediumViewHolder, medium);
            // An unknown author is reported with an empty owner id rather than null.
            String ownerId = userProfileResult == null ? "" : userProfileResult.getId();
            // Clicks on the likes box report TRUE, and clicks on the media report FALSE, through
            // the listener.
            mediumViewHolder.likesBox.setOnClickListener((view) -> this.reportLike(medium, ownerId, view));
            mediumViewHolder.media.setOnClickListener((view) -> this.reportUnlike(medium, ownerId, view));
        }
    }

    /**
     * Takes the author id from the subject's "self" link via LinkUtils.findLastPathSegment, then
     * looks it up in profiles. Returns null when the subject or that link yields no id.
     */
    private UserProfileResult findUserProfile(Medium medium) {
        String userId;
        Subject subject = medium.getSubject();
        if (subject != null && (userId = LinkUtils.findLastPathSegment(subject.getLinks(), "self")) != null) {
            return this.findProfile(userId);
        }
        return null;
    }

    /**
     * Null or empty data leaves any earlier comments for mediumId in place. Otherwise the stored
     * list is cleared and refilled; for example, 2 stored then 5 received leaves 5.
     */
    public void setComments(String mediumId, CommentsResult commentsResult) {
        if (CommonUtils.isNullOrEmptyCollection(commentsResult.getData())) {
            return;
        }
        // The list is created once per medium, so later calls refill the same list object.
        if (!this.commentsByMedium.containsKey(mediumId)) {
            this.commentsByMedium.put(mediumId, new ArrayList());
        }
        List list = (List)this.commentsByMedium.get(mediumId);
        list.clear();
        list.addAll(commentsResult.getData());
    }

    /**
     * Keyed by the joined entity id and kind, the same pair bindActions uses to look up a reaction
     * for a medium.
     */
    public void addReaction(TagState tagState) {
        this.reactions.put(TagHelper.joinKey(tagState.entityId, tagState.entityKind), tagState);
    }

    /**
     * Interaction follows the challenge status at the moment this is called. A later status change
     * does not update canInteract until setChallenge runs again.
     */
    public void setChallenge(SocialChallenge socialChallenge) {
        this.challenge = socialChallenge;
        this.setCanInteract(ChallengeService.isOngoing(this.challenge.getStatus()));
    }

    /**
     * Resets the challenge, maps and profiles together with the items, so a following challenge
     * starts empty. setChallenge must be called again before binding.
     */
    @Override
    public void clear() {
        super.clear();
        this.challenge = null;
        this.reactions.clear();
        this.commentsByMedium.clear();
        this.profiles.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Other holder types, such as the progress footer row, are left unbound.
        if (viewHolder instanceof MediumViewHolder) {
            this.bindItem(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(MiscResourceIds.socialChallengeItem, viewGroup, false);
        // Integer.MIN_VALUE marks the footer view type and gets a progress row; any other type
        // gets a media card.
        if (viewType != Integer.MIN_VALUE) {
            return new MediumViewHolder(view);
        }
        return new ProgressViewHolder(layoutInflater.inflate(MiscResourceIds.progressItem, viewGroup, false));
    }

    /**
     * Appends one loaded page of the challenge's media; earlier pages stay.
     */
    public void setMedia(List media) {
        // A null page is ignored.
        if (media != null) {
            this.addItems(media);
        }
    }

    /**
     * Loading is over: the footer row goes and the cards are bound again with the current
     * reactions, comment counts and profiles.
     */
    public void refreshState() {
        this.hideFooter();
        // Rebinds every row, since reactions, counts and profiles may have changed for any card.
        this.notifyDataSetChanged();
    }

    public void putCommentCounts(Map map) {
        // Merges into the existing entries. A key already present gets the new list, replacing the
        // one setComments filled.
        this.commentsByMedium.putAll(map);
    }

    /**
     * Merges the reactions, and keys already present are overwritten by the given map.
     */
    public void putReactions(Map map) {
        this.reactions.putAll(map);
    }

    public void addProfiles(List list) {
        // A null list adds nothing.
        this.profiles.addAll(CommonUtils.nullToEmptyCollection(list));
    }

    public Map getReactions() {
        return this.reactions;
    }

    /**
     * Public entry point used by the format lookup in bindItem.
     */
    public static boolean isImage(Format format) {
        return SocialChallengeAdapter.isImageFormat(format);
    }

    /**
     * Holds one card's views, looked up once at creation. The fields are package-visible so the
     * adapter binds them directly.
     */
    private static class MediumViewHolder extends RecyclerView.ViewHolder {
        ProportionImageView media;
        TextView likesText;
        TextView likeCount;
        TextView commentsLabel;
        LinearLayout likesBox;
        Bitmap image;
        CardView card;
        ShareHelper reactionView;
        View detailsPanel;
        View likeButton;
        View hidePanel;
        ImageView likeIcon;
        TextView likeLabel;
        ImageView avatar;
        TextView timeText;
        TextView nameText;
        /**
         * Picasso target that stores a loaded bitmap in image and logs failures.
         */
        Target imageCallback = new Target(){

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapFailed(Exception exception, Drawable drawable) {
                Logger2.logException(exception);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                MediumViewHolder.this.image = bitmap;
            }
        };

        MediumViewHolder(View view) {
            super(view);
            this.card = (CardView)view.findViewById(ResourceIds2.card);
            this.detailsPanel = view.findViewById(ResourceIds2.detailsPanel);
            this.avatar = (ImageView)view.findViewById(ResourceIds2.avatar);
            this.nameText = (TextView)view.findViewById(ResourceIds2.nameText);
            this.timeText = (TextView)view.findViewById(ResourceIds2.timeText);
            this.media = (ProportionImageView)view.findViewById(ResourceIds2.media);
            this.commentsLabel = (TextView)view.findViewById(ResourceIds2.commentsLabel);
            this.likesBox = (LinearLayout)this.detailsPanel.findViewById(ResourceIds2.likesBox);
            this.likeCount = (TextView)this.detailsPanel.findViewById(ResourceIds2.likeCount);
            // With comments off, the likes box and count stay hidden for this holder's life,
            // because binds then never make them visible.
            if (!AppSettings.isCommentsEnabled()) {
                this.likesBox.setVisibility(View.GONE);
                this.likeCount.setVisibility(View.GONE);
            }
            this.hidePanel = this.detailsPanel.findViewById(ResourceIds2.hidePanel);
            this.likeButton = this.detailsPanel.findViewById(ResourceIds2.likeButton);
            this.likeIcon = (ImageView)this.detailsPanel.findViewById(ResourceIds2.likeIcon);
            this.likeLabel = (TextView)this.detailsPanel.findViewById(ResourceIds2.likeLabel);
            this.likesText = (TextView)this.detailsPanel.findViewById(ResourceIds2.likesText);
            // Share helper bound to the hide panel, used when bindItem shows that panel.
            this.reactionView = new ShareHelper(this.hidePanel);
            this.likesText.setTextColor(BrandingHelper.getStyledColor(this.likesText.getContext(), ResourceIdsText.likesTextColor, AttrIds.likesTextColorFallback));
            this.likeButton.setVisibility(View.VISIBLE);
        }

        /**
         * Formats an ISO time with the postTimeFormat string. Null shows the noPostTime text, and
         * a formatting failure is logged and leaves the text null.
         */
        private void bindTime(String isoTime) {
            String formattedTime = null;
            if (isoTime != null) {
                try {
                    formattedTime = DateUtils2.formatIsoWithPatternString(this.itemView.getContext().getString(ResourceIds.postTimeFormat), isoTime);
                }
                catch (Exception exception) {
                    Logger2.logException(exception);
                }
            } else {
                formattedTime = this.itemView.getContext().getString(ResourceIds.noPostTime);
            }
            this.timeText.setVisibility(View.VISIBLE);
            this.timeText.setText(formattedTime);
        }

        private void bindProfile(UserProfileResult userProfileResult) {
            // Falls back to the defaultUserName string when there is no profile or its display
            // name is empty.
            String displayName = userProfileResult == null || CommonUtils.isNullOrEmptyText(userProfileResult.getDisplayName()) ? this.itemView.getContext().getString(ResourceIds.defaultUserName) : userProfileResult.getDisplayName();
            this.nameText.setText(displayName);
            // A known profile loads its media as the avatar. Otherwise a placeholder is set, so a
            // recycled holder does not keep another user's avatar.
            if (userProfileResult != null) {
                ImageUtils.loadProfileImage(userProfileResult.getMedia(), this.avatar);
            } else {
                ImageUtils.setPlaceholderImage(this.avatar);
            }
        }
    }
}
