/*
 * Static helpers for the social screens. They build intents for challenges, participants and
 * tagged objects, route clicks on markdown links, pick the user a notification is about, bind
 * avatars, and normalize website, Facebook and Twitter links. A link click flows from the listener
 * made by createClickListener into handleTagClick. That method picks openNotificationTarget or
 * tagIntent by markdown type and otherwise hands the click to a fallback listener. Comment and tag
 * lookups use caller-filled maps keyed by the id from the link's path segment.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.NotificationListItem;

import markdown.HtmlRenderer;
import markdown.MarkdownType;

import java.util.Map;

import listener.LinkClickListener;

public abstract class SocialUtils {
    public static Intent challengeIntent(Context context, String challengeId) {
        // A null or empty id falls back to the challenge list, and that intent is built on the
        // application context rather than the passed one.
        if (!TextUtils.isEmpty(challengeId)) {
            return SocialChallengesDetailsActivity.createIntentWithTab(context, challengeId,
                    "DISCUSSION_TAB_NAME");
        }
        return new Intent(TrackerApplication.getInstance2(), SocialChallengesActivity.class);
    }

    public static Intent participantIntent(Context context, String participantId) {
        // Same fallback rule as challengeIntent, but it opens the details screen for a participant
        // id.
        if (!TextUtils.isEmpty(participantId)) {
            return SocialChallengesDetailsActivity.createParticipantIntent(context, participantId,
                    "DISCUSSION_TAB_NAME");
        }
        return new Intent(TrackerApplication.getInstance2(), SocialChallengesActivity.class);
    }

    public static LinkClickListener createClickListener(final LinkClickListener linkClickListener,
            final LinkClickListener fallbackClickListener, final UserProfileResult currentUser,
            final Map<String, Comment> commentMap, final Map<String, Tag> tagMap) {
        // The lambda captures the maps by reference, so entries added after this call are seen
        // when the click happens.
        return (v, markdownLink) -> handleTagClick(linkClickListener, currentUser, commentMap, tagMap,
                fallbackClickListener, v, markdownLink);
    }

    public static UserProfileResult resolveNotificationUser(final NotificationDatum.TYPE type,
            final NotificationDatum notification, final Map<String, Comment> commentMap,
            final Map<String, UserProfileResult> userMap) {
        if (type == null) {
            return null;
        }
        switch (type) {
        case COMMENT:
            // Prefers the user whose id is the comment's subject. If the comment is missing from
            // commentMap or has no subject, control falls through to RELATION and uses the
            // notification's own user id. A subject whose id is not in userMap returns null
            // without that fallback.
            final Comment comment = commentMap.get(notification.getCommentId());
            if (comment != null) {
                final Subject designation = comment.getSubject();
                if (designation != null) {
                    return userMap.get(designation.getId());
                }
            }
            // fall through

        case RELATION:
            return userMap.get(notification.getUserId());

        default:
            return null;
        }
    }

    public static boolean openNotificationTarget(final Context context, final HtmlRenderer markdownLink,
            final UserProfileResult currentUser, final Map<String, Comment> commentMap) {
        // The link's path segment is used as the comment id, and an empty segment shows the
        // content-unavailable toast.
        final String commentId = HtmlRenderer.getPathSegment(markdownLink);
        if (!TextUtils.isEmpty(commentId)) {
            try {
                // Dispatch follows the kind of the comment's object: achievements and posts open
                // by their decoded self link, challenges and participants by object id, and any
                // other kind opens workout details. A comment id missing from commentMap makes
                // getObject throw, which the catch turns into the open-content error toast.
                if (ObjectKind.ACHIEVEMENT.getKind().equals(commentMap.get(commentId).getObject().getKind()))
                    AchievementDetailsActivity.start(context,
                            ResourceLink.findDecodedServerPath(commentMap.get(commentId).getObject().getLinks(), "self"),
                            currentUser.getId(), true);
                else if (ObjectKind.CHALLENGE.getKind().equals(commentMap.get(commentId).getObject().getKind()))
                    context.startActivity(SocialUtils.challengeIntent(context, commentMap.get(commentId).getObject().getId()));
                else if (ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(commentMap.get(commentId).getObject().getKind())) {
                    final com.ralnoto.tracker.legacy.model.beans.Object obj = commentMap.get(commentId).getObject();
                    if (obj != null)
                        context.startActivity(SocialUtils.participantIntent(context, obj.getId()));
                    else
                        SocialChallengesActivity.start(context);
                }

                else if (ObjectKind.POST.getKind().equals(commentMap.get(commentId).getObject().getKind()))
                    context.startActivity(CommentsActivity.createPostIntent(context,
                            ResourceLink.findDecodedServerPath(commentMap.get(commentId).getObject().getLinks(), "self"),
                            currentUser.getId(), false));
                else
                    WorkoutDetailsActivity.start(context, commentMap.get(commentId).getObject().getId(),
                            currentUser.getId(), true);
            } catch (final Exception ex) {
                Logger2.logException(ex);
                ToastUtils.showCenteredToast(context, context.getString(ResourceIds.openContentError));
            }
            // True is returned on every path, failures included, so handleTagClick reports comment
            // links as handled.
            return true;
        }
        ToastUtils.showCenteredToast(context, context.getString(ResourceIds.contentUnavailableError));
        return true;
    }

    public static Intent tagIntent(final Context context, final HtmlRenderer markdownLink,
            final UserProfileResult currentUser, final Map<String, Tag> tagMap) {
        Intent intent = null;
        // Any exit without a matching kind returns null, so callers must check the intent before
        // starting it.
        final String tagId = HtmlRenderer.getPathSegment(markdownLink);
        final Tag tag = tagMap.get(tagId);
        // Only an unknown tag or a tag without an entity shows a toast. An empty entity id or an
        // unlisted kind returns null silently.
        if (tag != null && tag.getEntity() != null) {
            final String tagObjId = tag.getEntity().getId();
            final String tagObjKind = tag.getEntity().getKind();
            if (!CommonUtils.isNullOrEmptyText(tagObjId)) {
                try {
                    if (ObjectKind.ACHIEVEMENT.getKind().equals(tagObjKind)) {
                        intent = AchievementDetailsActivity.createAchievementIntent(context, tagObjId,
                                currentUser.getId(), true);
                    } else if (ObjectKind.CHALLENGE.getKind().equals(tagObjKind)
                            || ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(tagObjKind)) {
                        // Challenges and participants both open the comments screen for the
                        // object, with the entity kind passed along.
                        intent = CommentsActivity.createObjectIntent(context, tagObjId, tagObjKind,
                                null, currentUser.getId(), false);
                    } else if (ObjectKind.MOVE.getKind().equals(tagObjKind)) {
                        intent = WorkoutDetailsActivity.createIntent(context, tagObjId, currentUser.getId(), true);
                    }
                } catch (final Exception ex) {
                    Logger2.logException(ex);
                    ToastUtils.showCenteredToast(context, context.getString(ResourceIds.contentUnavailableError));
                }
            }
        } else {
            ToastUtils.showCenteredToast(context, context.getString(ResourceIds.contentUnavailableError));
        }
        return intent;
    }

    private static boolean handleTagClick(final LinkClickListener linkClickListener,
            final UserProfileResult currentUser, final Map<String, Comment> commentMap, final Map<String, Tag> tagMap,
            final LinkClickListener fallbackClickListener, final View v, final HtmlRenderer markdownLink) {
        // A caller-supplied listener overrides all built-in routing and decides the result.
        if (linkClickListener != null)
            return linkClickListener.onLinkClick(v, markdownLink);
        else if (markdownLink.getMarkdownType() == MarkdownType.RESOURCES_COMMENTS
                || markdownLink.getMarkdownType() == MarkdownType.RESOURCES_COMMENT)
            return openNotificationTarget(v.getContext(), markdownLink, currentUser, commentMap);
        else if (markdownLink.getMarkdownType() == MarkdownType.RESOURCES_TAG) {
            // For tags the activity starts only when an intent exists. Execution then still
            // continues to the fallback listener, which decides the return value.
            final Intent intent = tagIntent(v.getContext(), markdownLink, currentUser, tagMap);
            if (intent != null)
                v.getContext().startActivity(intent);
        }
        // Tags and every other markdown type reach this line, so fallbackClickListener must be
        // non-null whenever linkClickListener is null.
        return fallbackClickListener.onLinkClick(v, markdownLink);
    }

    public static void bindAvatar(final NotificationListItem listItem, final UserProfileResult currentUser) {
        // The placeholder goes in first, so the view has an image before loadProfileImage replaces
        // it. A null user keeps the placeholder.
        ImageUtils.setPlaceholderImage(listItem.getAvatarView());
        if (currentUser != null)
            ImageUtils.loadProfileImage(currentUser.getMedia(), listItem.getAvatarView());
        else
            ImageUtils.setPlaceholderImage(listItem.getAvatarView());
    }

    public static String normalizeWebsiteUrl(final String linkCandidate) {
        String normalized = linkCandidate.trim();
        if (!normalized.matches("((http|https)://).+"))
            normalized = "https://" + normalized.replace("https://", "");
        return normalized;
    }

    public static String normalizeFacebookUrl(final String linkCandidate) {
        String normalized = linkCandidate.trim();
        if (!normalized.matches("((http|https)://)?(www[.])?facebook.com/.+"))
            normalized = "https://www.facebook.com/" + normalized.replace("/", "");
        if (!normalized.matches("(http|https)://.+"))
            normalized = "https://" + normalized;
        return normalized;
    }

    public static String normalizeTwitterUrl(final String linkCandidate) {
        String normalized = linkCandidate.trim();
        // An input that is empty after trimming is returned as it is, with no base URL added.
        if (normalized.isEmpty())
            return normalized;
        if (normalized.startsWith("http")) {
            if (!normalized.startsWith("https"))
                normalized = normalized.replace("http", "https");
            if (normalized.contains("@"))
                normalized = normalized.replace("@", "");
        } else if (normalized.startsWith("@")) {
            normalized = "https://twitter.com/" + normalized.substring(normalized.indexOf('@'));
            normalized = normalized.replace("@", "");
        } else if (normalized.startsWith("twitter.com/"))
            normalized = "https://twitter.com/" + normalized.replace("twitter.com/", "");
        else if (normalized.startsWith("www.twitter.com/"))
            normalized = "https://twitter.com/" + normalized.replace("www.twitter.com/", "");
        else
            normalized = "https://twitter.com/" + normalized;
        return normalized;
    }

    public static boolean isNotBareFacebookUrl(final CharSequence linkCandidate) {
        if (CommonUtils.isNullOrEmptyText(linkCandidate))
            return true;
        return !linkCandidate.toString().endsWith("facebook.com/") && !linkCandidate.toString().endsWith("facebook.com");
    }

    public static boolean isNotBareTwitterUrl(final CharSequence linkCandidate) {
        // Same rule as the Facebook check, applied to the Twitter domain.
        if (CommonUtils.isNullOrEmptyText(linkCandidate))
            return true;
        return !linkCandidate.toString().endsWith("twitter.com/") && !linkCandidate.toString().endsWith("twitter.com");
    }
}
