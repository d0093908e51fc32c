package ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.sharing.WorkoutSharingFragment;

import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ViewIds;

/**
 * Sharing dialog that does not wait for input. During content setup it dismisses itself and runs
 * the "MORE" share.
 */
public class ShareDialogFragment extends BaseOptionDialog implements View.OnClickListener {

  private String selfLink;
  private boolean shareWithOverlay;

  /**
   * Creates a share dialog fragment without a self link; the share overlay will not be displayed.
   *
   * @param text the text that will be displayed.
   *
   * @see {@link #newInstance(String, String, boolean)}
   */
  public static ShareDialogFragment newInstance(String text)
  {
    return newInstance(text, "", false); // empty self link will not be used
  }

  /**
   * Creates a share dialog fragment; when shareWithOverlay is set, the sharing overlay is shown
   * for the given self link.
   *
   * @param text the text that will be displayed.
   *
   * @see {@link #newInstance(String)}
   */
  public static ShareDialogFragment newInstance(String text, String selfLink,
      boolean shareWithOverlay)
  {
    final ShareDialogFragment f = BaseOptionDialog.createDialog(
        ShareDialogFragment.class, text, 0, ResourceIds.shareLabel, 0,
        MiscResourceIds.shareLayout);
    // The keys contain spaces and must match the reads in setupContent exactly.
    f.getArguments().putString("self link", selfLink);
    f.getArguments().putBoolean("share with overlay", shareWithOverlay);
    return f;
  }

  @Override
  protected void setupContent(View content, Bundle savedInstanceState)
  {
    content.findViewById(ViewIds.shareMoreButton).setOnClickListener(this);

    if (getArguments() != null) {
      // Assigns and tests the flag in one step. When the flag is false, selfLink stays null.
      if (shareWithOverlay = getArguments().getBoolean("share with overlay")) {
        // be sure to set the self link only if the overlay is shown.
        selfLink = getArguments().getString("self link");
      }
    }

    // Dismisses and shares as soon as content is set up. share() calls dismiss again.
    dismiss();
    share();
  }

  public void share()
  {
    Intent intent = new Intent();
    intent.putExtra("SHARE_MODE_EXTRA_KEY", "MORE");
    if (getParentFragment() != null) {
      // A parent fragment receives the choice through onActivityResult with request code 53045.
      // The overlay is then never shown from here.
      getParentFragment().onActivityResult(53045, Activity.RESULT_OK, intent);
    } else {
      if (shareWithOverlay) {
        // When an overlay is requested but no link exists, a message is shown instead.
        if (selfLink == null) {
          DialogHelper.getInstance().showMessage(getActivity(), null, CommonUtils.getFormattedString(
              getContext(), ResourceIds.missingSelfLinkMessage));
        } else {
          WorkoutSharingFragment.newInstance(selfLink, "MORE")
          .show(
              getActivity().getSupportFragmentManager(),
              WorkoutSharingFragment.class.getSimpleName()
          );
        }
      }
    }

    dismiss();
  }

  @Override
  protected Intent buildResultIntent()
  {
    return null;
  }

  @Override
  public void onClick(View v)
  {
    // Any view other than the more button sends an empty action string.
    String actionString = "";
    if (v.getId() == ViewIds.shareMoreButton) {
      actionString = "MORE";
    }

    // callback to fragment caller
    Intent intent = new Intent();
    intent.putExtra("SHARE_MODE_EXTRA_KEY", actionString);
    if (getParentFragment() != null) {
      getParentFragment().onActivityResult(53045, Activity.RESULT_OK, intent);
    } else {
      // Without a parent, nothing is shown unless an overlay was requested. selfLink is passed on
      // without a null check.
      if (shareWithOverlay) {
        WorkoutSharingFragment.newInstance(selfLink, actionString)
            .show(
                getActivity().getSupportFragmentManager(),
                WorkoutSharingFragment.class.getSimpleName()
            );
      }
    }

    dismiss();
  }

}
