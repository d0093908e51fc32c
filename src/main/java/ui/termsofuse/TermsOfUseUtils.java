/*
 * Static helpers that run the terms-of-use and brivafen acceptance flows. The handle methods react
 * to check results and open the matching dialog through a TermsOfUseDialogHost; the dialog's
 * completion callback starts a network check; each check stores the returned flag in the app
 * settings, posts a TermsOfUseResult or BrivafenCheckedEvent on the default EventBus and, on
 * acceptance, dismisses the dialog found under the host's tag. When requested, progress is shown
 * on subscribe and dismissed after success or error. syncTermsOfUse separately compares the
 * backend's terms version with the profile's and posts an unaccepted result when they do not fit.
 */
package ui.termsofuse;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.TermsOfUseComparator;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import app.core.AppSettings;
import app.core.TrackerApplication;
import brivafen.BrivafenCheckedEvent;
import app.support.BrivafenUseCase;

public abstract class TermsOfUseUtils {
    private static final String TAG = "TermsOfUseUtils";

    public static int retryLimit = 10;

    /**
     * Seconds the terms-of-use check at login may take before it fails with a timeout; the same
     * budget as the startup request's profile timeout.
     */
    public static final int TIMEOUT_SECONDS = 5;

    /**
     * Opens the acceptance flow only after a successful check that found the brivafen
     * unaccepted, and only when settings allow the dialog. The event is logged either way.
     */
    public static void handleBrivafenChecked(final FragmentActivity activity, final BrivafenCheckedEvent event, final TermsOfUseDialogHost host) {
        if (event.isSuccess() && !event.isBrivafenAccepted() &&
                !TrackerApplication.getInstance2().getSettings().skipBrivafenDialog()) {
            applyAcceptance(activity, event.isRegistration(), host);
        }
        Logger2.logWithTag(TAG, "onBrivafenChecked: isSuccess=" + event.isSuccess()
                + ", isAccepted=" + event.isBrivafenAccepted());

    }

    /**
     * Terms-of-use counterpart of handleBrivafenChecked: only a successful check that found the
     * terms unaccepted opens the dialog, unless settings skip it, and the result is logged in
     * every case.
     */
    public static void handleTermsOfUseChecked(final FragmentActivity activity, final TermsOfUseResult result, final io.reactivex.disposables.CompositeDisposable compositeDisposable, final TermsOfUseDialogHost host) {
        if (result.isSuccess() && !result.isAccepted() && !TrackerApplication.getInstance2().getSettings().skipTermsOfUseDialog()) {
            showTermsOfUseDialog(activity, compositeDisposable, host);
        }
        Logger2.logWithTag(TAG, "onTermsOfUseChecked: isSuccess=" + result.isSuccess()
                + ", isAccepted=" + result.isAccepted());
    }

    public static void applyAcceptance(final FragmentActivity activity, final boolean isRegistration, final TermsOfUseDialogHost host) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The registration flag fills the host's isAccepted parameter as is; what that state means
        // is up to the host.
        host.applyAcceptanceState(fragmentManager, isRegistration);
    }

    public static void showTermsOfUseDialog(final FragmentActivity activity, final io.reactivex.disposables.CompositeDisposable compositeDisposable, final TermsOfUseDialogHost host) {
        // With the terms flow disabled, no dialog is shown and no callback is installed.
        if (AppSettings.isTermsOfUseDisabled()) {
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The callback depends on the container: with one, completion starts a check whose
        // subscription is added to it; without one, the check starts and its Disposable is not
        // kept. Both paths go through subscribeTermsOfUseCheck, so both show progress.
        host.showDialog(fragmentManager, compositeDisposable != null ? () -> notifyTermsOfUseCallback(compositeDisposable, activity, host) : () -> checkTermsOfUseSilently(activity, host) );
    }

    public static void syncTermsOfUse(RootResult rootResult, UserProfileResult userProfile) {
        // Nothing is compared when sync is off or the terms flow is disabled.
        if (!AppSettings.isTermsOfUseSyncEnabled() || AppSettings.isTermsOfUseDisabled()) {
            return;
        }

        try {
            // Missing terms end the sync only when terms are optional; otherwise the comparison
            // below still runs.
            if (rootResult.getTermsOfUse() == null) {
                if (AppSettings.isTermsOfUseOptional()) {
                    return;
                }
            }

            final String currentVersionFromUserProfile = userProfile.getTermsOfUse();
            final String termsOfUseVersionFromBackend = (String) CommonUtils.mapOrDefault(rootResult.getTermsOfUse(),
                    termsOfUse -> ((RootResult.TermsOfUse) termsOfUse).getVersion(), null);
            TermsOfUseComparator termsOfUseVersionComparator =
                    new TermsOfUseComparator(termsOfUseVersionFromBackend, currentVersionFromUserProfile);

            // When the comparator's isSubsetOf check fails, the stored acceptance is cleared and a
            // successful but unaccepted result is posted, the same shape that
            // handleTermsOfUseChecked treats as a reason to show the dialog.
            if (!termsOfUseVersionComparator.isSubsetOf()) {
                TrackerApplication.getInstance2().getSettings().setTermsOfUseAccepted(false);
                de.greenrobot.event.EventBus.getDefault().post(new TermsOfUseResult(true, false));
            }

        } catch (Throwable e) {
            // Any throwable, including one from a null argument, is logged and swallowed here, so
            // the caller never sees it.
            Logger2.logException(e);
        }
    }

    /**
     * Used by both dialog callbacks: progress is shown and the check is not marked as user
     * initiated.
     */
    private static io.reactivex.disposables.Disposable subscribeTermsOfUseCheck(FragmentActivity activity, TermsOfUseDialogHost host) {
        return subscribeTermsOfUseCheckAsync(activity, true, host);
    }

    public static io.reactivex.disposables.Disposable subscribeTermsOfUseCheckAsync(final FragmentActivity activity, final boolean showProgress, final TermsOfUseDialogHost host) {
        return subscribeTermsOfUseCheckFull(activity, showProgress, false, host);
    }

    /**
     * Fetches the root user on the async transformer and takes the emitted value as the acceptance
     * flag; isUserInitiated only travels into the posted result.
     */
    public static io.reactivex.disposables.Disposable subscribeTermsOfUseCheckFull(final FragmentActivity activity, final boolean showProgress, final boolean isUserInitiated, final TermsOfUseDialogHost host) {
        return HealthDataService2.getInstance()
                .fetchRootUser()
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(z -> showProgress(showProgress, activity, (io.reactivex.disposables.Disposable) z))
                .doAfterTerminate(() -> hideProgress(showProgress))
                .subscribe(isAccepted -> onTermsOfUseUpdated(isUserInitiated, activity, host, (Boolean) isAccepted),
                        throwable -> onUpdateTermsOfUseError((Throwable) throwable));
    }

    private static void showProgress(final boolean showProgress, final FragmentActivity activity, final io.reactivex.disposables.Disposable disposable) {
        if (showProgress) {
            DialogHelper.getInstance().showProgressIfNeeded(activity);
        }
    }

    private static void hideProgress(final boolean showProgress) {
        if (showProgress) {
            DialogHelper.getInstance().dismissProgress();
        }
    }

    /**
     * Stores the flag first, then posts a successful result, then dismisses the terms dialog on
     * acceptance, so the setting is already updated when the event is posted.
     */
    private static void onTermsOfUseUpdated(final boolean isUserInitiated, final FragmentActivity activity, final TermsOfUseDialogHost host, final Boolean isAccepted) {
        TrackerApplication.getInstance2().getSettings().setTermsOfUseAccepted(isAccepted);
        de.greenrobot.event.EventBus.getDefault().post(new TermsOfUseResult(true, isAccepted, isUserInitiated));
        if (isAccepted) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final Fragment dialogFragment = fragmentManager.findFragmentByTag(host.getTermsOfUseTag());
            // No fragment under the tag, for example when the dialog was already closed, means
            // there is nothing to dismiss; the tagged fragment is cast to DialogFragment.
            if (dialogFragment != null) {
                ((DialogFragment) dialogFragment).dismiss();
            }
        }
    }

    /**
     * Failure posts an unsuccessful, unaccepted result carrying the throwable; the stored
     * acceptance is not touched.
     */
    private static void onUpdateTermsOfUseError(final Throwable throwable) {
        Logger2.logThrowable("updateTermsOfUse", throwable);
        de.greenrobot.event.EventBus.getDefault().post(new TermsOfUseResult(false, false, throwable));
    }

    private static void notifyTermsOfUseCallback(final io.reactivex.disposables.CompositeDisposable compositeDisposable, final FragmentActivity activity, final TermsOfUseDialogHost host) {
        // Adding the request to the container lets its owner cancel it by disposing the container.
        compositeDisposable.add(subscribeTermsOfUseCheck(activity, host));
    }

    private static void checkTermsOfUseSilently(final FragmentActivity activity, final TermsOfUseDialogHost host) {
        // The returned Disposable is not kept here.
        subscribeTermsOfUseCheck(activity, host);
    }

    /**
     * Same flow as the terms-of-use check, but through brivafenUseCase and the brivafen
     * tag. isRegistration travels into the event.
     */
    public static io.reactivex.disposables.Disposable subscribeBrivafenCheck(
            final FragmentActivity activity,
            final boolean showProgress,
            final boolean isRegistration,
            final BrivafenUseCase brivafenUseCase,
            final TermsOfUseDialogHost host) {
        return brivafenUseCase.agreedBrivafen().compose(PaginatedRequests.singleTransformer())
                .doOnSubscribe(z -> showBrivafenProgress(showProgress, activity, (io.reactivex.disposables.Disposable) z))
                .doAfterTerminate(() -> hideBrivafenProgress(showProgress))
                .subscribe(isAccepted -> onBrivafenUpdated(isRegistration, activity, host, (Boolean) isAccepted),
                        throwable -> onBrivafenCheckError((Throwable) throwable));
    }

    private static void showBrivafenProgress(final boolean showProgress, final FragmentActivity activity, final io.reactivex.disposables.Disposable disposable) {
        if (showProgress) {
            DialogHelper.getInstance().showProgressIfNeeded(activity);
        }
    }

    private static void hideBrivafenProgress(final boolean showProgress) {
        if (showProgress) {
            DialogHelper.getInstance().dismissProgress();
        }
    }

    private static void onBrivafenUpdated(final boolean isRegistration, final FragmentActivity activity, final TermsOfUseDialogHost host, final Boolean isAccepted) {
        // Stores the brivafen flag before posting an event with no error and the caller's
        // registration flag, then dismisses the dialog under the brivafen tag on acceptance.
        TrackerApplication.getInstance2().getSettings().setBrivafenAccepted(isAccepted);
        de.greenrobot.event.EventBus.getDefault().post(new BrivafenCheckedEvent(true, isAccepted, null, isRegistration));
        if (isAccepted) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final Fragment dialogFragment = fragmentManager.findFragmentByTag(host.getBrivafenTag());
            if (dialogFragment != null) {
                ((DialogFragment) dialogFragment).dismiss();
            }
        }
    }

    private static void onBrivafenCheckError(final Throwable throwable) {
        Logger2.logException(throwable);
        // The failure event has success and acceptance false and reports registration as false
        // whatever the request was.
        de.greenrobot.event.EventBus.getDefault().post(new BrivafenCheckedEvent(false, false, throwable, false));
    }

    /** Same as updateTermsOfUse. */
    public static io.reactivex.disposables.Disposable subscribeTermsOfUseUpdate(final FragmentActivity activity, final boolean showProgress, final boolean isUserInitiated, final TermsOfUseDialogHost host) {
        return updateTermsOfUse(activity, showProgress, isUserInitiated, host);
    }

    /**
     * Same handling as subscribeTermsOfUseCheckFull, but the flag comes from the service's
     * checkTermsOfUseSingle on the single transformer rather than from fetching the root user.
     */
    public static io.reactivex.disposables.Disposable updateTermsOfUse(final FragmentActivity activity, final boolean showProgress, final boolean isUserInitiated, final TermsOfUseDialogHost host) {
        return HealthDataService2.getInstance()
                .checkTermsOfUseSingle().compose(PaginatedRequests.singleTransformer())
                .doOnSubscribe(z -> showUpdateProgress(showProgress, activity, (io.reactivex.disposables.Disposable) z))
                .doAfterTerminate(() -> hideUpdateProgress(showProgress))
                .subscribe(isAccepted -> onTermsOfUseChecked(isUserInitiated, activity, host, (Boolean) isAccepted),
                        throwable -> onCheckTermsOfUseError((Throwable) throwable));
    }

    private static void showUpdateProgress(final boolean showProgress, final FragmentActivity activity, final io.reactivex.disposables.Disposable disposable) {
        if (showProgress) {
            DialogHelper.getInstance().showProgressIfNeeded(activity);
        }
    }

    private static void hideUpdateProgress(final boolean showProgress) {
        if (showProgress) {
            DialogHelper.getInstance().dismissProgress();
        }
    }

    /**
     * Same steps as onTermsOfUseUpdated, so both request paths leave settings, events and the
     * dialog in the same state.
     */
    private static void onTermsOfUseChecked(final boolean isUserInitiated, final FragmentActivity activity, final TermsOfUseDialogHost host, final Boolean isAccepted) {
        TrackerApplication.getInstance2().getSettings().setTermsOfUseAccepted(isAccepted);
        de.greenrobot.event.EventBus.getDefault().post(new TermsOfUseResult(true, isAccepted, isUserInitiated));
        if (isAccepted) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final Fragment dialogFragment = fragmentManager.findFragmentByTag(host.getTermsOfUseTag());
            if (dialogFragment != null) {
                ((DialogFragment) dialogFragment).dismiss();
            }
        }
    }

    /**
     * Logged under the checkTermsOfUse label, which tells these failures apart from root-user
     * failures logged as updateTermsOfUse.
     */
    private static void onCheckTermsOfUseError(final Throwable throwable) {
        Logger2.logThrowable("checkTermsOfUse", throwable);
        de.greenrobot.event.EventBus.getDefault().post(new TermsOfUseResult(false, false, throwable));
    }

}
