/*
 * Common base for screens: it applies the default locale, runs injection in onCreate, and handles
 * sticky EventBus events. onResume registers with registerSticky, so sticky events posted earlier
 * are delivered then. onPause unregisters, so handlers run only while the screen is resumed. Each
 * handler removes its event from the bus before acting, so the event is consumed once.
 */
package app.screens2;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsInitializer;

import de.greenrobot.event.EventBus;

import app.core.TrackerApplication;
import app.di.Session;
import app.earning.EarningModelChangedEvent;
import app.earning.ResultHandler;
import app.locale.LocaleUtils;

import com.ralnoto.tracker.legacy.common.Constants;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import brivafen.SessionEvent;

import ui.termsofuse.TermsOfUseDialogHost;
import ui.termsofuse.TermsOfUseSyncActionEvent;
import ui.termsofuse.TermsOfUseUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public ResultHandler resultHandler;

    protected TermsOfUseDialogHost presenter;

    /**
     * Defaults to true. Turning it off suppresses only the two terms handlers; earning and
     * Constants events still act.
     */
    private boolean eventsEnabled = true;

    public void onEventMainThread(TermsOfUseSyncActionEvent event) {
        // Removed first so a later registerSticky after the next resume does not deliver this
        // event again.
        EventBus.getDefault().removeStickyEvent(event);
        if (eventsEnabled && event.isSuccess() && !event.isAccepted() && !TrackerApplication.getInstance2().getSettings().isTermsOfUseDialogShown()) {
            TermsOfUseUtils.showTermsOfUseDialog(this, null, presenter);
        }
    }

    public void onEventMainThread(SessionEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (eventsEnabled && event.isSuccess() && !event.isAccepted() && !TrackerApplication.getInstance2().getSettings().isBrivafenDialogShown()) {
            // Unlike the terms handler, this calls applyAcceptance with false instead of showing
            // the dialog.
            TermsOfUseUtils.applyAcceptance(this, false, presenter);
        }
    }

    public void onEventMainThread(EarningModelChangedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.isEarningModelAvailable()) {
            // resultHandler must be set, by injection or ActivityInjector, before this event
            // arrives, or this throws NullPointerException.
            resultHandler.handle(this);
        }
    }

    public void onEventMainThread(Constants event) {
        EventBus.getDefault().removeStickyEvent(event);
        AnalyticsInitializer.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.applyDefaultLocale(base));
    }

    public void setEventsEnabled(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).getRepository().inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ViewUtils.applyMenuFont(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectivityChecker.applyKeepScreenOn(this);
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // against registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

}
