/*
 * Links the app to an external health service through healthClient and keeps the help and ok
 * buttons in step with the link state. onCreateView inflates the binding and runs injection
 * through the application's Session repository. onViewCreated wires every button to onClick and
 * shows help and ok from isConnected. Each click starts a healthClient call whose callbacks close
 * the progress dialog, show buttons, open the achievements deep link or launch an intent for a
 * result. onActivityResult sends codes 1002 and 1003 back into healthClient. Nothing in this class
 * assigns healthClient, so it must be set before onViewCreated reads it.
 */
package app.connections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.ButtonBarBaseBinding;
import app.di.Session;
import app.health.BluetoothStatus;
import app.kotlin.UnitValue;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;

public class HuaweiConnectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by onViewCreated, every click branch and the 1002 and 1003 results; each call reports
     * back only through the lambdas passed to it.
     */
    BluetoothStatus healthClient;
    private ButtonBarBaseBinding binding;
    private final int requestCodeAuth = 1002;
    private final int requestCodeAchievement = 1003;
    private final int requestCodeHelp = 1004;

    public static HuaweiConnectFragment newInstance() {
        return new HuaweiConnectFragment();
    }

    /**
     * Builds a new ServiceDatum on every call, with the ResourceIds.a7 string as description and
     * ResourceIds.c7 as name.
     */
    private ServiceDatum buildServiceDatum() {
        ServiceDatum datum = new ServiceDatum();
        datum.setDescription(this.getString(ResourceIds.a7));
        datum.setName(this.getString(ResourceIds.c7));
        return datum;
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.L4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes: 1002 is authorization, 1003 the achievements screen, 1004 help. An
        // authorization result without data only closes the progress.
        switch (requestCode) {
            case 1002: {
                if (intent == null) {
                    DialogHelper.getInstance().dismissProgress();
                    break;
                }
                // The first callback shows help and ok and closes the progress, the second only
                // closes the progress, and the third opens the achievements deep link, whose
                // result comes back as 1003.
                this.healthClient.handleAuthorizationResult(intent, () -> this.showConnectedViews(), () -> this.hideLoading(), () -> this.openAchievementsOnConnect());
                break;
            }
            case 1003: {
                // The first callback shows help and ok, and the second only closes the progress;
                // both skip the dismiss while detached.
                this.healthClient.handleAchievementResult(() -> this.showLinkedViews(), () -> this.hideProgress());
                break;
            }
            case 1004: {
                DialogHelper.getInstance().dismissProgress();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Three ids are handled and any other does nothing; the r1 and t1 branches show the
        // progress first and rely on their callbacks to close it.
        int viewId = view.getId();
        if (viewId == ResourceIds2.r1) {
            Activity activity = this.getActivity();
            // getActivity() is null once the fragment is detached, and then the click is dropped
            // before any progress appears.
            if (activity != null) {
                DialogHelper.getInstance().showProgressIfNeeded(activity);
                if (this.healthClient.isConnected()) {
                    // A help intent is launched with code 1004; otherwise the second callback
                    // closes the progress.
                    this.healthClient.requestHelpIntent(result -> this.launchHelpIntent((Intent) result), () -> this.dismissLoading());
                } else {
                    // The callbacks show an error dialog plus the buttons, close the progress,
                    // launch the auth intent as 1002, or open the achievements deep link.
                    this.healthClient.connect(activity, () -> this.showConnectError(activity), () -> this.onConnectDenied(), result -> this.launchAuthIntent((Intent) result), () -> this.onAchievementsFallback());
                }
            }
        } else if (viewId == ResourceIds2.p1) {
            // Hides help and ok, matching the rule in onViewCreated that they show only while
            // connected.
            this.healthClient.disconnect();
            this.binding.helpButton.setVisibility(View.GONE);
            this.binding.okButton.setVisibility(View.GONE);
        } else if (viewId == ResourceIds2.t1) {
            DialogHelper.getInstance().showProgressIfNeeded(this.getContext());
            // The callbacks show a snackbar, pass the error to healthClient.handleError, launch
            // the auth intent as 1002, or open the achievements deep link; the first two also
            // close the progress.
            this.healthClient.requestAuthorization(() -> this.showAuthErrorToast(), error -> this.onConnectFailure((Exception) error), result -> this.launchAuthIntentAlt((Intent) result), () -> this.onAchievementsUnavailable());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the root and the framework attaches
        // it to the container.
        this.binding = (ButtonBarBaseBinding) DataBindingUtil.inflate(inflater, this.getLayoutId(), container, false);
        if (this.getContext() != null) {
            Context applicationContext = this.getContext().getApplicationContext();
            // Injection runs only when a context exists and the application object implements
            // Session.
            if (applicationContext instanceof Session) {
                ((Session) applicationContext).getRepository().inject(this);
            }
        }
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The same title names the toolbar and ends the retry button's text, which is the
        // ResourceIds.Z6 string, a space, then the title.
        String title = this.getString(ResourceIds.c7);
        this.setToolbarTitle(title);
        this.binding.retryButton.setOnClickListener(this);
        this.binding.okButton.setOnClickListener(this);
        this.binding.helpButton.setOnClickListener(this);
        this.binding.subtitleText.setText(this.buildServiceDatum().getName());
        this.binding.titleText.setText(this.buildServiceDatum().getDescription());
        this.binding.retryButton.setText(this.getString(ResourceIds.Z6) + " " + title);
        // Help and ok buttons are visible only while already connected.
        this.binding.okButton.setVisibility(this.healthClient.isConnected() ? View.VISIBLE : View.GONE);
        this.binding.helpButton.setVisibility(this.healthClient.isConnected() ? View.VISIBLE : View.GONE);
        this.binding.skipButton.setVisibility(View.GONE);
        this.binding.footerRow.setVisibility(View.GONE);
    }

    private void openAchievements() {
        Uri uri = Uri.parse("huaweischeme://healthapp/achievement?module=kit");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The achievements screen starts only when some activity resolves this URI. Otherwise
        // the progress is closed and no 1003 result arrives.
        if (this.getContext() != null && this.getContext().getPackageManager() != null && intent.resolveActivity(this.getContext().getPackageManager()) != null) {
            // The result reaches healthClient.handleAchievementResult through onActivityResult.
            this.startActivityForResult(intent, 1003);
        } else {
            DialogHelper.getInstance().dismissProgress();
        }
    }

    /**
     * Closes the progress only while attached, but shows help and ok either way; returns
     * UnitValue.INSTANCE so it can serve as a value-returning callback.
     */
    private UnitValue showConnectedViews() {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        this.binding.helpButton.setVisibility(View.VISIBLE);
        this.binding.okButton.setVisibility(View.VISIBLE);
        return UnitValue.INSTANCE;
    }

    /**
     * Same effect as showConnectedViews, used as the success callback of the 1003 result.
     */
    private UnitValue showLinkedViews() {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        this.binding.helpButton.setVisibility(View.VISIBLE);
        this.binding.okButton.setVisibility(View.VISIBLE);
        return UnitValue.INSTANCE;
    }

    private UnitValue hideLoading() {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Chains the 1002 flow into the 1003 flow.
     */
    private UnitValue openAchievementsOnConnect() {
        this.openAchievements();
        return UnitValue.INSTANCE;
    }

    private UnitValue hideProgress() {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Uses the same code 1002 as launchAuthIntent, so both auth paths end in one onActivityResult
     * case.
     */
    private UnitValue launchAuthIntentAlt(Intent intent) {
        this.startActivityForResult(intent, 1002);
        return UnitValue.INSTANCE;
    }

    private UnitValue launchHelpIntent(Intent intent) {
        this.startActivityForResult(intent, 1004);
        return UnitValue.INSTANCE;
    }

    private UnitValue onAchievementsUnavailable() {
        this.openAchievements();
        return UnitValue.INSTANCE;
    }

    private UnitValue dismissLoading() {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * The dialog uses the activity captured at click time and appears only while attached; help
     * and ok are shown even on this error path.
     */
    private UnitValue showConnectError(Activity activity) {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
            DialogHelper.getInstance().showIconDialog(activity, DrawableIds.E, activity.getString(ResourceIds.c7));
        }
        this.binding.helpButton.setVisibility(View.VISIBLE);
        this.binding.okButton.setVisibility(View.VISIBLE);
        return UnitValue.INSTANCE;
    }

    private UnitValue onConnectDenied() {
        if (this.getActivity() != null && this.binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        return UnitValue.INSTANCE;
    }

    private UnitValue launchAuthIntent(Intent intent) {
        this.startActivityForResult(intent, 1002);
        return UnitValue.INSTANCE;
    }

    private UnitValue onAchievementsFallback() {
        this.openAchievements();
        return UnitValue.INSTANCE;
    }

    /**
     * Shows a snackbar on the root view, not a toast, after closing the progress.
     */
    private UnitValue showAuthErrorToast() {
        DialogHelper.getInstance().dismissProgress();
        SnackbarHelper.showSnackbar(this.binding.getRoot(), ResourceIds.b7);
        return UnitValue.INSTANCE;
    }

    private UnitValue onConnectFailure(Exception exception) {
        DialogHelper.getInstance().dismissProgress();
        this.healthClient.handleError(exception);
        return UnitValue.INSTANCE;
    }
}
