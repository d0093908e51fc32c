/*
 * Social feed screen whose toolbar carries a refresh button and a live-map button with an optional
 * badge. The feed fragment is built once as a field and returned by createFragment, so refreshFeed
 * can call that same instance directly. badgeCount and showActions are the shared state.
 * setBadgeCount, setShowActions, onProgress and setupToolbar all rebuild the toolbar buttons from
 * them through updateToolbarActions. Requests to open comments arrive as intent extras, read in
 * onStart for the launching intent and in onNewIntent afterwards, and are turned into a sticky
 * OpenCommentsViewEvent. Back presses are offered first to every CommentsFragment.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ToolbarBinder;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.fragments.SocialOverviewFragment;
import com.ralnoto.tracker.legacy.model.beans.RefreshMap;
import com.ralnoto.tracker.legacy.model.events.OpenCommentsViewEvent;
import com.ralnoto.tracker.legacy.utils.PrivacyCompletables;

import analytics.CacheManager;
import analytics.RequestType;

import app.ui.drawable.BadgeDrawable2;

import app.kotlin.UnitValue;

import java.util.List;

import app.events2.ProgressListener;

import app.factory.ParamFactory;

import io.reactivex.Observable;

import app.scheduling.TaskScheduler;

import app.sync.MessageMarkSyncer;

public class SocialActivity extends BaseActivity implements ProgressListener{
    /**
     * Each key is prefixed with the class's simple name, e.g. SocialActivityINTENT_KEY_USER_ID, to
     * keep it apart from other extras on the same intent.
     */
    public static final String EXTRA_OPEN_COMMENTS_VIEW = SocialActivity.class.getSimpleName() + "INTENT_KEY_OPEN_COMMENTS_VIEW";
    public static final String EXTRA_USER_ID = SocialActivity.class.getSimpleName() + "INTENT_KEY_USER_ID";
    public static final String EXTRA_OBJECT_ID = SocialActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_ID";
    public static final String EXTRA_OBJECT_KIND = SocialActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_KIND";
    public static final String EXTRA_OBJECT_COMMENTS_HREF = SocialActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_COMMENTS_HREF";
    public static final String EXTRA_FOCUS_COMMENTS_INPUT_FLAG = SocialActivity.class.getSimpleName() + "INTENT_KEY_FOCUS_COMMENTS_INPUT_FLAG";

    private int badgeCount;
    private boolean showActions = true;
    private SocialOverviewFragment feedFragment = new SocialOverviewFragment();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SocialActivity.class);
        // With CLEAR_TOP, activities stacked above an existing instance in the task are closed
        // when this intent is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Returns kotlin.Unit so a method reference can serve as a toolbar button callback. The badge is
     * cleared first, then the map, cached tags, posts and profiles, and the feed are all
     * refreshed.
     */
    private kotlin.Unit refreshFeed() {
        setBadgeCount(0);
        EventBus.getDefault().post(new RefreshMap());
        MessageMarkSyncer.writeUseServer(false);
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_TAGS, RequestType.GET_USER_POSTS, RequestType.GET_USER_PROFILES);
        feedFragment.refreshAll();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * -1 is the value SocialLiveMapActivity.createFragment treats as no title, so LiveMapFragment
     * is created without arguments.
     */
    private kotlin.Unit openLiveMap() {
        SocialLiveMapActivity.launch(this, -1);
        return kotlin.Unit.INSTANCE;
    }

    private void handleOpenCommentsIntent(Intent intent) {
        // Missing string extras arrive as null, while a missing focus flag defaults to true, so
        // the comment input is focused unless told otherwise.
        OpenCommentsViewEvent event = new OpenCommentsViewEvent(intent.getStringExtra(EXTRA_USER_ID),
                intent.getStringExtra(EXTRA_OBJECT_ID),
                intent.getStringExtra(EXTRA_OBJECT_KIND),
                intent.getStringExtra(EXTRA_OBJECT_COMMENTS_HREF),
                intent.getBooleanExtra(EXTRA_FOCUS_COMMENTS_INPUT_FLAG, true));
        // Posted sticky, so a subscriber that registers after this call still receives the most
        // recent event.
        EventBus.getDefault().postSticky(event);
    }

    private void updateToolbarActions() {
        ToolbarBinder.ToolbarButton left = null;
        // When actions are hidden the left slot stays null and no refresh button is shown.
        if (showActions) {
            left = new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this,
                    DrawableIds.refresh_icon), this::refreshFeed);
        }
        Drawable drawable = ContextCompat.getDrawable(this, DrawableIds.live_map_icon);
        if (badgeCount > 0) {
            // The intrinsic pixel size divided by the system density gives the bounds, e.g. 72 px
            // at density 3 gives 24 by 24. BadgeDrawable2 receives a copy of those bounds along
            // with the count.
            int width = Math.round(drawable.getIntrinsicWidth() / Resources.getSystem().getDisplayMetrics().density);
            int height = Math.round(drawable.getIntrinsicHeight() / Resources.getSystem().getDisplayMetrics().density);
            drawable.setBounds(0, 0, width, height);
            drawable = new BadgeDrawable2(this, drawable, drawable.copyBounds(), badgeCount);
        }
        // The live-map drawable is loaded and badged even when showActions is false, but it is
        // then dropped and the right slot is null.
        ToolbarBinder.ToolbarButton right = showActions
                ? new ToolbarBinder.ToolbarButton(drawable, this::openLiveMap)
                : null;
        helper.setupNavigation(this, left, right);
    }

    private void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        updateToolbarActions();
    }

    @Override
    public void setupToolbar() {
        // The buttons are applied afterwards from the current badgeCount and showActions.
        helper.setupTopBar(this, ResourceIds.social_title, null, null, true);
        updateToolbarActions();
    }

    @Override
    public void onProgress(int progress) {
        // The reported value becomes the badge count, e.g. 3 draws a badge showing 3, while 0 or a
        // negative value shows the plain icon.
        setBadgeCount(progress);
    }

    @Override
    protected Observable emptyState() {
        return PrivacyCompletables.getAllCompletable();
    }

    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
        updateToolbarActions();
    }

    @Override
    public void onBackPressed() {
        // Every CommentsFragment is asked, not just the first; if any of them reports the press
        // handled, the activity does not go back.
        boolean callSuper = true;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommentsFragment) {
                    boolean handled = ((CommentsFragment) fragment).handleBackPress();
                    if (handled) {
                        callSuper = false;
                    }
                }
            }
        }

        if (callSuper) {
            super.onBackPressed();
        }
    }

    @Override
    protected Fragment createFragment() {
        return feedFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing flag counts as false, so ordinary new intents do nothing here beyond the
        // superclass call.
        boolean openComments = intent.getBooleanExtra(EXTRA_OPEN_COMMENTS_VIEW, false);
        if (openComments) {
            handleOpenCommentsIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scheduled again on each resume, not only on first creation.
        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean openComments = getIntent().getBooleanExtra(EXTRA_OPEN_COMMENTS_VIEW, false);
        if (openComments) {
            // Removing the flag keeps a later onStart with the same intent from posting the event
            // again.
            getIntent().removeExtra(EXTRA_OPEN_COMMENTS_VIEW);
            handleOpenCommentsIntent(getIntent());
        }
    }
}
