/*
 * Asks whether to sync coach messages and, when yes is tapped, fetches newer messages through an
 * async transformer while a shared progress indicator is shown. Whatever the outcome, completion
 * flags the answered and unanswered coach message caches, hides the progress and closes the
 * dialog. Errors are also logged and shown as a toast. The running subscription is kept so it can
 * be disposed when the view is destroyed.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.network.service.GoalService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public class CoachMessagesSyncDialog extends BaseOptionDialog {
  /**
   * Holds the sync in flight. It is set only when yes is tapped, so it stays null if the user
   * never starts a sync.
   */
  private Disposable subscription;

  private void startSync(final View view) {
    final CoachMessagesSyncDialog that = this;

    subscription = GoalService.getInstance()
        .fetchNewerMessagesMapped()
        .compose(PaginatedRequests.asyncTransformer())
        .doOnSubscribe(disposable -> {
          DialogHelper.getInstance().showProgressIfNeeded(view.getContext());
        })
        .doAfterTerminate(() -> {
          that.onSyncComplete();
        })
        .subscribe(response -> {
          logResponseCode(response);
        }, error -> that.showSyncError(error));
  }

  private void onSyncComplete() {
    // Both the unanswered and the answered request types are marked dirty, whether the sync
    // succeeded or not.
    CacheManager.INSTANCE.markAllDirty(RequestType.GET_UNANSWERED_COACH_MESSAGES,
        RequestType.GET_ANSWERED_COACH_MESSAGES);
    DialogHelper.getInstance().dismissProgress();

    if (getDialog() != null) {
      getDialog().dismiss();
    }
  }

  private static void logResponseCode(final Response<?> response) {
    Logger2.logVerbose("Response code " + response.code());
  }

  private void showSyncError(final Throwable error) {
    Logger2.logException(error);
    // Network failures get the no-network message, and every other throwable falls back to the
    // generic error text.
    final int msgId = ErrorUtils.isNetworkError(error)
        ? ResourceIds.error_no_network
        : ResourceIds.error_generic;
    ToastUtils.showToast(getActivity(), msgId);
  }

  @Override
  protected Intent buildResultIntent() {
    // No result intent is returned, because the dialog only triggers the sync and hands nothing
    // back.
    return null;
  }

  @Override
  protected void setupContent(View view, Bundle savedInstanceState) {
    final TextView titleView = view.findViewById(ResourceIds2.dialog_title);
    titleView.setText(ResourceIds.coach_messages_sync_title);

    final TextView syncNoBox = view.findViewById(ResourceIds2.button_no);
    syncNoBox.setText(ResourceIds.coach_messages_sync_no);
    syncNoBox.setOnClickListener(v -> this.dismissDialog(v));

    final TextView syncYesBox = view.findViewById(ResourceIds2.button_yes);
    syncYesBox.setText(ResourceIds.coach_messages_sync_yes);
    syncYesBox.setOnClickListener(v -> this.startSync(v));
  }

  private void dismissDialog(final View view) {
    if (getDialog() != null) {
      getDialog().dismiss();
    }
  }

  @Override
  public void onDestroyView() {
    // Disposing stops the Rx callbacks from reaching a dialog whose view is gone. The field is
    // null when no sync was ever started, hence the check.
    if (subscription != null) {
      subscription.dispose();
    }
    super.onDestroyView();
  }
}
