/*
 * Decides when a logged-in user's legal check is due, then either runs it through a scheduled task
 * or posts a sticky result on the event bus. It reacts to results by saving the check time or by
 * opening the legal web view. The last check time and a pending flag live in the app preferences,
 * which isCheckDue, saveLegalCheckTime and setLegalPending all share. fetchLegalLink separately
 * loads the root resource and hands its legal-check link, or null, to a consumer.
 */
package legal;

import androidx.fragment.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import app.core.AppSettings;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.network3.LinkUtils;
import app.scheduling.TaskScheduler;

import com.ralnoto.tracker.legacy.features.legals.LegalCheckWebView;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import io.reactivex.functions.Consumer;

import java.util.Date;

import agreement.AccountHelper;

import io.reactivex.observers.DisposableObserver;

/**
 * Utility methods for legal check.
 */
public abstract class LegalCheckUtils {

    /**
     * When no check is due, a sticky result marked accepted is posted, so subscribers that
     * register later still receive it. Its required flag carries the value of isLegalCheckEnabled.
     */
    public static void requestLegalCheck() {

        if (isCheckDue()) {
            TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("CHECK_LEGAL_FIELDS_TASK"));
        } else {
            EventBus.getDefault().postSticky(new LegalCheckResult(true, isLegalCheckEnabled()));
        }
    }

    /**
     * Fetches the address of the legal check page; same as fetchLegalLink.
     */
    public static io.reactivex.disposables.Disposable requestLegalCheck(final Consumer<String> consumer) {
        return fetchLegalLink(consumer);
    }

    /**
     * The returned Disposable lets the caller cancel the request. The consumer receives the found
     * link, or null on error, and any exception it throws is logged rather than rethrown.
     */
    public static io.reactivex.disposables.Disposable fetchLegalLink(final Consumer<String> consumer) {

        return HealthDataService2.getInstance().fetchRootOrCurrent(true)
                .compose(PaginatedRequests.<RootResult>asyncTransformer())
                .subscribeWith(new DisposableObserver<RootResult>() {

                    public void handleResult(final RootResult result) {

                        final String legalLink = LinkUtils.findHref(result.getLinks(), "http://fenveria.com/rels#legalcheck");

                        try {
                            consumer.accept(legalLink);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onError(final Throwable t) {

                        Logger2.logException(t);

                        // The consumer gets no link, the same as when the root has none.
                        try {
                            consumer.accept(null);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }

                    @Override public void onNext(final RootResult result) {

                        handleResult(result);
                    }
                });
    }

    private static AppPreferences getPrefs() {

        return TrackerApplication.getInstance2().getSettings();
    }

    public static boolean isLegalCheckEnabled() {

        return true;
    }

    private static boolean isCheckDue() {

        // Logged-out users never have a check due.
        if (!AccountHelper.isLoggedIn()) {
            return false;
        }

        final AppPreferences prefs = getPrefs();

        final long current = System.currentTimeMillis();
        final long last = prefs.getLastLegalCheckTime();

        // Elapsed time since the last saved check. If the last check was seven hours ago, the
        // offset is 25,200,000 ms, above the six-hour limit of 21,600,000, so the check is due.
        // After five hours the offset is 18,000,000, so it is not.
        final long offset = current - last;

        // checks are due at most every six hours
        final boolean timeCheck = offset == 0 || offset > 21600000L;
        Logger2.logWithTag("LegalCheckUtils", "current time: " + DateUtils2.formatDateWithPattern(
                "yyyy-MM-dd'T'HH:mm:ss'Z'", new Date(current)));
        Logger2.logWithTag("LegalCheckUtils", "isTimeToCheckLegalFields: " + timeCheck +
                ", last checking: " + DateUtils2.formatDateWithPattern("yyyy-MM-dd'T'HH:mm:ss'Z'",
                new Date(prefs.getLastLegalCheckTime())));

        return timeCheck || !isLegalCheckEnabled();
    }

    /**
     * Does nothing without an active session. requestLegalCheck evaluates isCheckDue again before
     * it schedules the task.
     */
    public static void checkOnResume() {

        if (!AppSettings.isSessionActive()) {
            return;
        }

        if (isCheckDue()) {
            requestLegalCheck();
        }
    }

    /**
     * Clears the pending flag before starting the web view.
     */
    public static void showLegalWebView(final FragmentActivity activity) {

        setLegalPending(false);
        LegalCheckWebView.start(activity);
    }

    /**
     * Records the current time as the last check, which restarts the six-hour wait, and then sets
     * the pending flag.
     */
    private static void acceptLegal() {

        saveLegalCheckTime();
        setLegalPending(true);
    }

    /**
     * An accepted result that is required is recorded as accepted. An accepted result that is not
     * required opens the web view. A result that is not accepted opens the web view only when
     * isLegalCheckEnabled returns false.
     */
    public static void handleLegalResult(final FragmentActivity activity, final LegalCheckResult result) {

        if (result.isAccepted()) {
            if (result.isRequired()) {
                acceptLegal();
            } else {
                showLegalWebView(activity);
            }

        } else if (!isLegalCheckEnabled()) {
            showLegalWebView(activity);
        }
    }

    private static void saveLegalCheckTime() {

        final long currentTime = System.currentTimeMillis();

        getPrefs().setLastLegalCheckTime(currentTime);
    }

    /**
     * The flag is stored through the preference setter for checked legal fields.
     */
    private static void setLegalPending(final boolean pending) {

        getPrefs().setLegalFieldsChecked(pending);
    }
}
