/*
 * Asks the user for their password and logs in again with it. submit fetches the current user
 * profile, then logs in with the profile's email and the typed password; success calls the
 * listener's onUpdated and dismisses, while failures are logged and shown as a toast or a field
 * error. Cancel clears any field error, dismisses and calls onCancelled. The listener is the host
 * context when it implements ReauthListener, and onDetach drops it and clears pending requests.
 */
package ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import app.async.AndroidSchedulers;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.core.ViewUtils;
import app.network3.ApiClient;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.SingleSource;

import com.ralnoto.tracker.legacy.model.beans.TokenResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import retrofit2.HttpException;

public class ReauthenticateDialog extends BaseDialogFragment {
    /**
     * Created in onCreateDialog; onDetach clears it, which disposes any login request still in
     * flight.
     */
    protected CompositeDisposable disposables;
    private EditText passwordField;
    /**
     * Holds the latest login subscription, which is also added to disposables so it is disposed
     * with them.
     */
    private Disposable subscription;
    private ReauthenticateDialog.ReauthListener listener;

    private static void adjustForKeyboard(Window window) {
        window.setSoftInputMode(4);
    }

    /**
     * Called once the profile arrives, so the password is read at that moment; the email comes
     * from the fetched profile, not from user input.
     */
    private SingleSource<TokenResult> updateCredentials(UserProfileResult profile) {
        return TrackerApplication.getInstance2().getNetworkService().login(profile.getEmail(), this.passwordField.getText().toString());
    }

    protected int getLayoutResId() {
        return MiscResourceIds.reauthenticateDialogLayout;
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        this.disposables = new CompositeDisposable();
        CustomAlertDialog dialog = new CustomAlertDialog(this.getActivity());
        dialog.setTitle(ResourceIds.reauthenticateTitle);
        View content = LayoutInflater.from(this.getActivity()).inflate(this.getLayoutResId(), (ViewGroup)null);
        this.passwordField = (EditText)content.findViewById(ResourceIds2.inputField);
        this.passwordField.setVisibility(View.VISIBLE);
        dialog.setCustomView(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNeutralButton(ResourceIds.submitLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ReauthenticateDialog.this.submit();
            }
        });
        dialog.setNegativeButton(ResourceIds.cancelLabel, new DialogInterface.OnClickListener() {
            private void dismissDialog() {
                ReauthenticateDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With an error shown, dismissal is posted 200 ms later on the field while the
                // error is cleared at once below; without one the dialog closes immediately.
                if (ReauthenticateDialog.this.passwordField != null && ReauthenticateDialog.this.passwordField.getError() != null) {
                    ReauthenticateDialog.this.passwordField.postDelayed(() -> {
                        this.dismissDialog();
                    }, 200L);
                } else {
                    ReauthenticateDialog.this.dismissAllowingStateLoss();
                }

                if (ReauthenticateDialog.this.passwordField != null) {
                    ReauthenticateDialog.this.passwordField.setError((CharSequence)null);
                }

                // onCancelled fires on each cancel press, before any delayed dismissal has run.
                if (ReauthenticateDialog.this.listener != null) {
                    ReauthenticateDialog.this.listener.onCancelled();
                }

            }
        });
        return dialog;
    }

    protected void submit() {
        // Empty input sends nothing and leaves the dialog open with no message.
        if (!CommonUtils.isNullOrEmptyText(this.passwordField.getText())) {
            this.subscription = HealthDataService2.getInstance().fetchCurrentUserProfile().flatMapSingle((profile) -> {
                return this.updateCredentials((UserProfileResult)profile);
            }).subscribeOn(ApiClient.createScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TokenResult>() {
                public void handleResult(TokenResult result) {
                    if (result != null) {
                        if (ReauthenticateDialog.this.listener != null) {
                            ReauthenticateDialog.this.listener.onUpdated();
                        }

                        ReauthenticateDialog.this.dismiss();
                    }

                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable error) {
                    Logger2.logException(error);
                    // Failures that are not HTTP errors are only logged, with no message to the
                    // user.
                    if (error instanceof HttpException) {
                        // 403 shows a toast; any other HTTP status is treated as a wrong password
                        // and marked on the field.
                        if (((HttpException)error).code() == 403) {
                            ToastUtils.makeToast(ReauthenticateDialog.this.getContext(), ReauthenticateDialog.this.getString(ResourceIds.reauthenticateForbiddenMessage));
                        } else {
                            ReauthenticateDialog.this.passwordField.setError(ReauthenticateDialog.this.getString(ResourceIds.invalidPasswordError));
                        }
                    }

                }

                @Override
                public void onNext(TokenResult result) {
                    this.handleResult(result);
                }
            });
            this.disposables.add(this.subscription);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CommonUtils.applyToValue(this.getDialog().getWindow(), (window) -> {
            adjustForKeyboard((Window) window);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements ReauthListener is notified; otherwise submit and
        // cancel report to no one.
        if (context instanceof ReauthenticateDialog.ReauthListener) {
            this.listener = (ReauthenticateDialog.ReauthListener)context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        if (this.disposables != null) {
            this.disposables.clear();
        }
    }

    public interface ReauthListener {
        void onUpdated();

        void onCancelled();
    }
}
