/*
 * Coach settings screen: a ListView whose only rows are header views, made of section titles and
 * clickable per-coach entries. Tapping a coach entry opens that coach's chat, and tapping the info
 * entry opens a dialog. Network results are routed by result class: registerHandlers maps
 * UserProfileResult to profileCallback and LinkedTreeMap to saveSettingsCallback, and each
 * subscribeAndHandle call passes one of those classes. The rows are built lazily from
 * onPrepareOptionsMenu the first time the menu is prepared, with a null presenter serving as the
 * "not built yet" flag. That same first pass also starts the profile fetch behind a progress
 * dialog. The save action shows a progress dialog and posts the settings, and each callback hides
 * it again.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnoto.tracker.legacy.activities.BaseBindingActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;

import java.util.Map;

import databinding.NavigationBinding;

import ui.dialogs.RichTextFragment;
import ui.dialogs.BaseOptionDialog;

import app.core.ResourceIdsMisc;
import app.core.ResourceIds;
import app.core.AppSettings;
import app.core.TrackerApplication;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import callbacks.CallbackObserver;

import base.MenuPresenter;

import app.adapters.SelectableAdapter;

import ui.dialogs.CoachMessagesSyncDialog;

public class CoachSettings extends BaseBindingActivity implements View.OnClickListener {

    /**
     * Stays null until the first onPrepareOptionsMenu. Once it is set, the header rows already
     * exist, and later preparations only rebind it; building again would add every row a second
     * time.
     */
    private SelectableAdapter.Presenter presenter;
    /**
     * Result handler registered for LinkedTreeMap in registerHandlers. It closes the progress dialog, shows
     * the saved toast and reports the save.
     */
    private CallbackObserver saveSettingsCallback = new CallbackObserver() {

        public void onSaveSuccess(LinkedTreeMap result) {
            hideProgressDialog();
            showToast(ResourceIds.coach_settings_saved);
            TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.SAVE_COACH_SETTINGS_CLICKED, null);
        }

        @Override
        public void execute(Object o) {
            // The raw Object is cast on trust that registerHandlers maps this observer only to
            // LinkedTreeMap. Any other result type would throw ClassCastException here.
            onSaveSuccess((LinkedTreeMap) o);
        }

        @Override
        public void onComplete() {
        }
    };
    /**
     * Closes the progress dialog that setupSectionHeaders opened before fetching the user profile.
     */
    private CallbackObserver profileCallback = new CallbackObserver() {

        public void onProfileLoaded(UserProfileResult userProfileResult) {
            hideProgressDialog();
        }

        @Override
        public void execute(Object o) {
            // This cast relies on the UserProfileResult mapping in registerHandlers.
            onProfileLoaded((UserProfileResult) o);
        }

        @Override
        public void onComplete() {
        }
    };

    private void setupToolbar() {
        // The layout from getLayoutResId must contain this toolbar id. Otherwise the cast result
        // is null and setTitle throws.
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        toolbar.setTitle(getString(ResourceIds.coach_settings_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void showInfoDialog() {
        CoachMessagesSyncDialog dialog = (CoachMessagesSyncDialog)
                BaseOptionDialog.createDialog(CoachMessagesSyncDialog.class, getString(ResourceIds.coach_info_dialog_title),
                        0, 0, 0, MiscResourceIds.dialog_coach_info);
        // The dialog is tagged with RichTextFragment's simple name, so code looking it up by tag
        // must use that name rather than CoachMessagesSyncDialog's.
        dialog.show(getSupportFragmentManager(), RichTextFragment.class.getSimpleName());
    }

    private void setupSectionHeaders(MenuItem item) {
        // Setting presenter here is what stops onPrepareOptionsMenu from calling this method
        // again.
        presenter = new MenuPresenter(item);
        // Section titles are created without the click listener. Entries built with this are the
        // ones routed to onClick, which tells them apart by comparing the view id with the same
        // ResourceIds value given here.
        NavigationSectionDataItem header = new NavigationSectionDataItem(ResourceIds.coach_general_section,
                false, true);
        ((NavigationBinding) binding).listView.addHeaderView(header.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem importData = new NavigationSectionDataItem(ResourceIds.coach_info,
                false, false, this);
        ((NavigationBinding) binding).listView.addHeaderView(importData.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem myDataSection = new NavigationSectionDataItem(ResourceIds.coach_categories_section,
                false, true);
        ((NavigationBinding) binding).listView.addHeaderView(myDataSection.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem indulgencesSection = new NavigationSectionDataItem(ResourceIds.coach_indulgences,
                false, false, this);
        ((NavigationBinding) binding).listView.addHeaderView(indulgencesSection.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem coachActivitySection = new NavigationSectionDataItem(ResourceIds.coach_activity,
                false, false, this);
        ((NavigationBinding) binding).listView.addHeaderView(coachActivitySection.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem coachNutritionSection = new NavigationSectionDataItem(ResourceIds.coach_nutrition,
                false, false, this);
        ((NavigationBinding) binding).listView.addHeaderView(coachNutritionSection.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem coachSleepSection = new NavigationSectionDataItem(ResourceIds.coach_sleep,
                false, false, this);
        ((NavigationBinding) binding).listView.addHeaderView(coachSleepSection.inflateView(LayoutInflater.from(this), null));
        NavigationSectionDataItem mindfulnessSection = new NavigationSectionDataItem(ResourceIds.coach_mindfulness,
                false, false, this);
        ((NavigationBinding) binding).listView.addHeaderView(mindfulnessSection.inflateView(LayoutInflater.from(this), null));
        // The financial entry is always constructed but only added when the feature flag is on.
        // With the flag off there is no such row, so the financial branch of onClick cannot be
        // reached.
        NavigationSectionDataItem financialWellnessSection = new NavigationSectionDataItem(ResourceIds.coach_financial,
                false, false, this);
        if (AppSettings.isFinancialWellnessEnabled()) {
            ((NavigationBinding) binding).listView.addHeaderView(financialWellnessSection.inflateView(LayoutInflater.from(this), null));
        }
        ((NavigationBinding) binding).listView.setAdapter(null);
        // The profile result comes back as UserProfileResult and so reaches profileCallback. The
        // dialog shown next is hidden there.
        subscribeAndHandle(HealthDataService2.getInstance().fetchCurrentUserProfile(), UserProfileResult.class);
        showProgressDialog();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CoachSettings.class));
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.activity_coach_settings;
    }

    /**
     * Keys are result classes, so only one observer can be registered per class.
     */
    @Override
    protected void registerHandlers(Map actionsHandler) {
        actionsHandler.put(UserProfileResult.class, profileCallback);
        actionsHandler.put(LinkedTreeMap.class, saveSettingsCallback);
    }

    @Override
    protected void initViews() {
        // Only the toolbar is set up at this point. The list rows are added later, when the
        // options menu is first prepared.
        setupToolbar();
    }

    /**
     * Every coach entry opens CoachChatActivity with a specific category, so that chat shows a
     * back button instead of the settings button. Each entry also passes a tracking state named
     * after its own coach screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.coach_info) {
            showInfoDialog();
        } else if (id == ResourceIds.coach_indulgences) {
            CoachChatActivity.startWithState(this, Category.INDULGENCES,
                    TrackingState.ofRootActivityName(getString(ResourceIds.indulgences_coach_screen_name)));
        } else if (id == ResourceIds.coach_activity) {
            CoachChatActivity.startWithState(this, Category.ACTIVITY,
                    TrackingState.ofRootActivityName(getString(ResourceIds.activity_coach_screen_name)));
        } else if (id == ResourceIds.coach_nutrition) {
            CoachChatActivity.startWithState(this, Category.NUTRITION,
                    TrackingState.ofRootActivityName(getString(ResourceIds.nutrition_coach_screen_name)));
        } else if (id == ResourceIds.coach_sleep) {
            CoachChatActivity.startWithState(this, Category.SLEEP,
                    TrackingState.ofRootActivityName(getString(ResourceIds.sleep_coach_screen_name)));
        } else if (id == ResourceIds.coach_mindfulness) {
            CoachChatActivity.startWithState(this, Category.MINDFULNESS,
                    TrackingState.ofRootActivityName(getString(ResourceIds.mindfulness_coach_screen_name)));
        } else if (id == ResourceIds.coach_financial) {
            CoachChatActivity.startWithState(this, Category.FINANCIAL,
                    TrackingState.ofRootActivityName(getString(ResourceIds.financial_coach_screen_name)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root activity name and the screen title are both set to the same screen-name string.
        TrackingState trackingState = new TrackingState();
        trackingState.setRootActivityName(getString(ResourceIds.coach_settings_screen_name));
        trackingState.setScreenTitle(getString(ResourceIds.coach_settings_screen_name));
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.COACH_SETTINGS_SCREEN_CREATED, trackingState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain action_save, because onPrepareOptionsMenu looks it up to
        // build or rebind the presenter.
        getMenuInflater().inflate(ResourceIdsMisc.coach_settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home arrow behaves exactly like the system back button.
            onBackPressed();
        } else if (id == ResourceIds2.action_save) {
            // The dialog is shown before the request starts. saveSettingsCallback hides it when
            // the LinkedTreeMap result arrives.
            showProgressDialog();
            subscribeAndHandle(HealthDataService2.getInstance().saveCoachSettings(), LinkedTreeMap.class);
        }
        // Returns the base class's result even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (presenter == null) {
            // First preparation: builds every header row and starts the profile fetch.
            setupSectionHeaders(menu.findItem(ResourceIds2.action_save));
        } else {
            // Later preparations, for example after invalidateOptionsMenu, only point the
            // presenter at the current menu's save item.
            presenter = new MenuPresenter(menu.findItem(ResourceIds2.action_save));
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
