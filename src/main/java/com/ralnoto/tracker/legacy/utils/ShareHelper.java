/*
 * Builds the links and text used to share challenges, photo posts and workouts, and sets click
 * listeners on one view that start each share. A challenge click opens its dialog at once. A post
 * click uses the given post, or fetches it when it is null and hands the result to
 * PostShareObserver. A workout click first uploads the move as public, and WorkoutUploadObserver
 * then opens the move dialog; network work runs on the ApiClient scheduler with results on the
 * Android main thread. shareMove instead sends plain text through the system chooser.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;

import app.async.AndroidSchedulers;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import markdown.MarkdownType;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    /**
     * Anchor for the click listeners and for the snackbars the observers show; PostShareObserver
     * and WorkoutUploadObserver read it directly.
     */
    View view;

    public ShareHelper(View view) {
        this.view = view;
    }

    /**
     * Generates challenge desired URL
     *
     * @return web page URL with the language parameter
     */
    public static String challengeUrl(SocialChallenge challenge) {
        return "https://web.sharing.example/" +
                MarkdownType.RESOURCES_CHALLENGES.getUriPrefix() + "/" + challenge.getId() + "?lc=" + LocaleUtils.getApiSupportedLanguage();
    }

    /**
     * The path holds the post id, then the post object's id when there is one, then the lc
     * language query parameter.
     */
    private String postUrl(UserPost post) {
        String baseUrl = "https://web.sharing.example/photo/" + post.getId();
        if (post.getObject() != null) {
            baseUrl += "/" + post.getObject().getId();
        }

        baseUrl += "?lc=" + LocaleUtils.getApiSupportedLanguage();
        return baseUrl;
    }

    public static String moveUrl(boolean isAchievement, UserMove moveData) {
        return moveUrlWithSuffix(isAchievement, moveData, null);
    }

    /**
     * The path segment is achievements or activities depending on the flag, followed by the move
     * id. The suffix becomes one more segment when it is neither null nor empty, and the lc
     * language parameter comes last.
     */
    public static String moveUrlWithSuffix(boolean isAchievement, UserMove moveData, String suffix) {
        String baseUrl = "https://web.sharing.example" + (isAchievement ? "/achievements/" : "/activities/") + moveData.getId();
        if (!TextUtils.isEmpty(suffix)) {
            baseUrl += "/" + suffix;
        }
        baseUrl += "?lc=" + LocaleUtils.getApiSupportedLanguage();
        return baseUrl;
    }

    public static String achievementDescription(Context context, PostObject postObject) {
        String achievementKey = postObject.getAchievement();
        Integer tier = postObject.getTier();
        // A missing key or tier gives an empty string instead of the formatted template.
        if (!TextUtils.isEmpty(achievementKey) && tier != null) {
            CatalogAchievement catalogAchievement = DataRepository.getAchievement(achievementKey, tier);
            String desription = "";
            // The description is used only when the catalog entry also has a non-empty name;
            // otherwise the template is filled with an empty description.
            if (catalogAchievement != null && !TextUtils.isEmpty(catalogAchievement.getName())) {
                desription = catalogAchievement.getDescription() != null ? catalogAchievement.getDescription() : "";
            }
            return CommonUtils.getFormattedString(context, ResourceIds.share_achievement_description, desription);
        } else {
            return "";
        }
    }

    /**
     * Only a PostObject gets the achievement name, a blank line, the URL, a blank line and the
     * description. Any other move, or an exception while building, yields the URL alone.
     */
    private static String buildMoveShareText(Context context, UserMove moveData, String url) {
        try {
            if (moveData instanceof PostObject) {
                return achievementName(context, (PostObject) moveData) + "\n" + "\n" + url + "\n" + "\n" + achievementDescription(context, (PostObject) moveData);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return url;
    }

    public static String achievementName(Context context, PostObject postObject) {
        String achievementKey = postObject.getAchievement();
        Integer tier = postObject.getTier();
        if (!TextUtils.isEmpty(achievementKey) && tier != null) {
            CatalogAchievement catalogAchievement = DataRepository.getAchievement(achievementKey, tier);
            String name = "";
            if (catalogAchievement != null && !TextUtils.isEmpty(catalogAchievement.getName())) {
                name = catalogAchievement.getName();
            }
            return CommonUtils.getFormattedString(context, ResourceIds.share_achievement_name, name);
        } else {
            return "";
        }
    }

    /**
     * A null move shares just the URL; isPost chooses the achievement text over the workout
     * summary.
     */
    public static String buildShareText(Context context, UserMove moveData, String url, boolean isPost) {
        if (moveData == null) {
            return url;
        }
        if (isPost) {
            return buildMoveShareText(context, moveData, url);
        } else {
            return buildFullMoveText(context, moveData, url);
        }
    }

    /**
     * Fills the activity line template with three values: the energy formatted for the current
     * user, the activity phrase (empty when the move has no activity) and a fixed extra string.
     */
    public static String buildActivityLine(Context context, UserMove moveData) {
        String activity = moveData.getActivity();
        String activityPhrase = "";
        if (!TextUtils.isEmpty(activity)) {
            final StringBuilder sb = new StringBuilder();
            activityPhrase = AppUtils.appendActivityPhrase(activity, sb).toString();
        }

        final String userId = AppUtils.getCurrentUserId();
        String energy = EnergyFormatUtils.formatMoveEnergy(context, userId, moveData);
        return CommonUtils.getFormattedString(context, ResourceIds.share_activity_line, energy, activityPhrase, context.getString(ResourceIds.share_activity_line_extra));
    }

    /**
     * Uses the distance template only when a distance is present. A null duration leaves the time
     * empty; a present one is truncated by intValue before formatting.
     */
    public static String buildMoveSummary(Context context, UserMove moveData) {
        Double distance = moveData.getDistance();
        final String activity = moveData.getActivity();
        String activityPhrase = "";
        if (!TextUtils.isEmpty(activity)) {
            final StringBuilder sb = new StringBuilder();
            activityPhrase = AppUtils.appendActivityPhrase(activity, sb).toString();
        }
        Double duration = moveData.getDuration();

        String time = "";
        if (duration != null) {
            time = DateUtils2.formatDurationShort(context, duration.intValue());
        }
        String summary;
        if (distance == null) {
            summary = CommonUtils.getFormattedString(context, ResourceIds.share_move_summary, activityPhrase, time);
        } else {
            summary = CommonUtils.getFormattedString(context, ResourceIds.share_move_summary_distance, activityPhrase, MeasureFormatter.formatDistanceWithUnit(distance), time);
        }
        return summary;
    }

    /**
     * Builds the summary, a blank line, the activity line, a blank line and the URL. If either
     * part throws, the exception is logged and only the URL is shared.
     */
    private static String buildFullMoveText(Context context, UserMove moveData, String url) {
        try {
            String moveSummary = buildMoveSummary(context, moveData);
            String movePhrase = buildActivityLine(context, moveData);
            return moveSummary + "\n" + "\n" + movePhrase + "\n" + "\n" + url;
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return url;
    }

    private static void openChallengeDialog(Context context, SocialChallenge challenge, View view) {
        final String url = challengeUrl(challenge);
        DialogHelper.getInstance().showChallengeDialog(((FragmentActivity) context), url, challenge);
    }

    /**
     * Marks the workout as public in the upload request before sending it. The move the service
     * emits back is the one the dialog shows.
     */
    private void uploadAndShareWorkout(UserMove moveData, Context context, boolean isAchievement, View view) {
        final UploadWorkoutRequest request = new UploadWorkoutRequest.Builder()
                .sharing(new Sharing.Builder()
                        .thePublic(true)
                        .build())
                .build();

        HealthDataService2.getInstance()
                .updateWorkoutSteps2(moveData, request)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WorkoutUploadObserver(this, context, isAchievement));
    }

    private void sharePostOrFetch(UserPost post, Observable observable, Context context, String title, View view) {
        // A post given at bind time is shown straight away. Otherwise the observable made in
        // bindPostShare is subscribed anew on each click.
        if (post == null) {
            observable
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new PostShareObserver(this, context, title));
        } else {
            showPostDialog(context, title, post);
        }
    }

    /**
     * Package-private so the observers can call it once data arrives. The dialog needs a
     * FragmentActivity; any other context gets a toast instead.
     */
    final void showPostDialog(Context context, String title, UserPost post) {
        if (context instanceof FragmentActivity) {
            final String url = postUrl(post);
            DialogHelper.getInstance().showPostDialog(((FragmentActivity) context), url, title, post);
        } else {
            ToastUtils.makeToast(context, context.getString(ResourceIds.share_unavailable));
        }
    }

    /**
     * Follows the same FragmentActivity rule as showPostDialog, with the URL built from the flag
     * and the move id.
     */
    final void showMoveDialog(Context context, boolean isAchievement, UserMove moveData) {
        if (context instanceof FragmentActivity) {
            final String url = moveUrl(isAchievement, moveData);
            DialogHelper.getInstance().showMoveDialog(((FragmentActivity) context), url, isAchievement, moveData);
        } else {
            ToastUtils.makeToast(context, context.getString(ResourceIds.share_unavailable));
        }
    }

    /**
     * The share is reported to analytics before the null check, so a null move is still tracked
     * but shares nothing.
     */
    public static void shareMove(Activity activity, UserMove moveData, String shareApp, String mode) {
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(TrackerApplication.getInstance2());
        analyticsTracker.trackShare(shareApp);

        if (moveData == null) {
            return;
        }
        // Shared text links always use the activities path, with mode as an extra path segment
        // when it is not empty.
        final String url = moveUrlWithSuffix(false, moveData, mode);
        switch (shareApp) {
            case "MORE":
            default:
                break;
        }

        // A plain-text ACTION_SEND wrapped in a chooser; FLAG_ACTIVITY_NEW_DOCUMENT opens the
        // target as its own document task.
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, moveData, url, false));
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(ResourceIds.share_chooser_title)));
    }

    public void bindChallengeShare(final Context context,final SocialChallenge challenge) {

        view.setOnClickListener(clickedView -> openChallengeDialog(context, challenge, clickedView));
    }

    public void bindPostShare(final Context context,final String title,final String postId,final UserPost post) {

        // The fetch observable is created when binding, filtered by objectIds, but nothing is
        // requested until a click finds no post.
        Map parameters = new HashMap();
        parameters.put("objectIds", postId);

        final Observable observable = HealthDataService2.getInstance().fetchUserPostsBy(parameters);

        view.setOnClickListener(clickedView -> sharePostOrFetch(post, observable, context, title, clickedView));
    }

    public void bindMoveShare(final Context context,final boolean isAchievement,final UserMove moveData) {
        // Each click uploads the workout again before the dialog is shown.
        view.setOnClickListener(clickedView -> uploadAndShareWorkout(moveData, context, isAchievement, clickedView));
    }

}
