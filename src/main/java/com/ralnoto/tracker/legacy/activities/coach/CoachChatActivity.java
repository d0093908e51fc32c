/*
 * Hosts the coach chat screen and picks both its fragment and its toolbar from the category string
 * stored in the intent. Callers build the intent through createIntent, which stores the category
 * only when it is a specific coach, along with a Parceler-wrapped tracking state. start and
 * startWithState simply launch that intent. hasCoachCategory and createFragment read the same
 * "category_type_key" extra with an empty-string fallback, so the toolbar buttons and the chat
 * content always agree on the category. A drawer-index sync task is queued on every resume.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import app.scheduling.TaskScheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.factory.ParamFactory;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.kotlin.UnitValue;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.events.UserActionEvent;

import coach2.CoachMessagesFragment;

import app.core.ToolbarBinder;

import org.parceler.Parcels;

import base.BaseFragmentActivity;

import navigation.CoachNavigator;

public class CoachChatActivity extends BaseFragmentActivity {

    /**
     * Uses the same lookup as createFragment, so setupActionButtons shows a settings button only
     * when the fragment shows the all-categories chat.
     */
    private boolean hasCoachCategory() {
        String categoryString = CommonUtils.firstNonNull(getIntent().getStringExtra("category_type_key"), "");
        Category coachCategory = Category.getCoachCategory(categoryString);
        return coachCategory != Category.ALL_COACH_CATEGORIES;
    }

    public static Intent createIntent(Context context, Category category, TrackingState trackingState) {
        Intent intent = new Intent(context, CoachChatActivity.class);
        // A null category or ALL_COACH_CATEGORIES leaves the extra out entirely rather than
        // writing the all-categories string.
        if (category != null && !category.equals(Category.ALL_COACH_CATEGORIES)) {
            intent.putExtra("category_type_key", category.getCategoryString());
        }
        // This extra is wrapped even when trackingState is null, because start passes null.
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        return intent;
    }

    public static void start(Context context, Category category) {
        startWithState(context, category, null);
    }

    public static void startWithState(Context context, Category category, TrackingState trackingState) {
        context.startActivity(createIntent(context, category, trackingState));
    }

    /**
     * Returns kotlin.Unit.INSTANCE so the method reference fits the ToolbarButton callback. The
     * settings screen is opened before the click is reported to analytics.
     */
    private kotlin.Unit openCoachSettings() {
        CoachNavigator.instance().openSettings(this);
        TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.COACH_SETTINGS_CLICKED, null);
        return kotlin.Unit.INSTANCE;
    }

    private kotlin.Unit closeScreen() {
        finish();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void setupActionButtons() {
        // Exactly one button is set and the other stays null. For example, a SLEEP chat gets a
        // back button on the left and no right button, while the all-categories chat gets only the
        // settings button.
        ToolbarBinder.ToolbarButton leftButton = null, rightButton = null;
        if (!hasCoachCategory()) {
            rightButton = new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this, DrawableIds.ic_coach_settings), this::openCoachSettings);
        } else {
            leftButton = new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this, DrawableIds.ic_back), this::closeScreen);
        }

        helper.setupTopBar(this, ResourceIds.coach_chat_title, null, leftButton, true);
        helper.setupNavigation(this, rightButton, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the chat input is not
        // hidden behind it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first creation, so coming back to the chat queues
        // the full sync again.
        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected Fragment createFragment() {
        String categoryString = CommonUtils.firstNonNull(getIntent().getStringExtra("category_type_key"), "");
        Category coachCategory = Category.getCoachCategory(categoryString);
        return CoachMessagesFragment.newInstance(coachCategory);
    }
}
