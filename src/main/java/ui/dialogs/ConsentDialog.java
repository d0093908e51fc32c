/*
 * Shows terms of use, rendered from markdown strings, in a dialog that outside taps and cancel
 * cannot close. An agreement switch drives an OK button: checking it swaps the toggle image,
 * enables OK and scrolls to the data processing terms, and OK then reports completion to the
 * callback. The callback comes either from setCallback or from a host activity that implements it
 * in onAttach, and it is cleared in onDetach. When data processing terms are enabled, their text
 * links to the actionHandler dialog fragment.
 */
package ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.di.Session;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import markdown.ColoredMarkdownSpan;
import markdown.HtmlRenderer;
import markdown.MarkdownSpan;
import markdown.UnderlinedMarkdownSpan;

import ui.termsofuse.TermsOfUseDialogFragment;
import ui.termsofuse.TermsOfUseDialogHost;

public class ConsentDialog extends TermsOfUseDialogFragment {
  /**
   * Package-visible and not assigned in this class; the link span shows whatever fragment it holds
   * at click time.
   */
  BaseDialogFragment actionHandler;
  private TermsOfUseDialogHost.Callback callback;

  @Override
  public void setCallback(TermsOfUseDialogHost.Callback callback) {
    this.callback = callback;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ((Session) context.getApplicationContext()).getRepository().inject(this);
    if (context instanceof TermsOfUseDialogHost.Callback) {
      this.callback = (TermsOfUseDialogHost.Callback) context;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        final Activity activity = ConsentDialog.this.getActivity();
        // On any other activity the press is swallowed, so the user can only leave by agreeing
        // through the OK button.
        if (activity instanceof BaseAccountAuthActivity ||
            activity instanceof MeOverviewActivity) {
          // back press never dismisses the dialog; on these screens it closes the activity
          activity.finish();
        }
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Outside taps and cancel are disabled so that, together with the back-press override, the
    // dialog cannot be closed without agreeing or the activity finishing.
    getDialog().setCanceledOnTouchOutside(false);
    getDialog().setCancelable(false);
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    final ScrollView result = (ScrollView) inflater.inflate(MiscResourceIds.dialog_terms_of_use, container);
    final FragmentActivity activity = getActivity();
    if (activity != null) {
      // Sizes the content to a 0.9 width fraction relative to the activity, and skips this once
      // the fragment has no activity.
      ViewUtils.setWidthFraction(activity, result, 0.9f);
    }

    HtmlRenderer.setMarkdownTextWithSpan(result.findViewById(ResourceIds2.terms_of_use_body),
        getString(ResourceIds.terms_of_use_body),
        new ColoredMarkdownSpan(getActivity()));

    HtmlRenderer.setMarkdownTextWithSpan(result.findViewById(ResourceIds2.terms_of_use_footer),
        getString(ResourceIds.terms_of_use_footer),
        new UnderlinedMarkdownSpan());

    // Span for the data processing text: a click opens actionHandler through the activity's
    // fragment manager, and the text is always drawn underlined.
    final MarkdownSpan linkSpan = new MarkdownSpan() {
      @Override
      public void onClick(View widget) {
        if (ConsentDialog.this.getActivity() != null) {
          ViewUtils.showDialogFragment(ConsentDialog.this.getActivity().getSupportFragmentManager(), actionHandler);
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
      }
    };

    final String bodyText = getString(ResourceIds.terms_data_processing_body);
    final TextView termsDataProcessingBodyView = result.findViewById(ResourceIds2.terms_data_processing_body);
    if (AppSettings.isDataProcessingTermsEnabled()) {
      // When the renderer reports false, the whole body becomes one clickable span instead.
      // LinkMovementMethod is what lets a TextView pass taps on to its spans.
      if (!HtmlRenderer.setMarkdownTextWithSpan(termsDataProcessingBodyView, bodyText, linkSpan)) {
        termsDataProcessingBodyView.setMovementMethod(LinkMovementMethod.getInstance());
        ViewUtils.setClickableSpan(termsDataProcessingBodyView, 0, bodyText.length(), linkSpan);
      }
    } else {
      // Disabled terms hide the view entirely, so no link span is attached.
      termsDataProcessingBodyView.setVisibility(View.GONE);
    }

    final SwitchCompat termsOfUseToggle = result.findViewById(ResourceIds2.terms_of_use_switch);
    termsOfUseToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementToggled(result, buttonView, isChecked));

    Button okButton = result.findViewById(ResourceIds2.button_ok);
    okButton.setOnClickListener(view -> onContinueClicked(result, view));

    return result;
  }

  /**
   * Keeps the toggle image and the OK button's enabled state in step with the switch; unchecking
   * disables OK again.
   */
  private static void onAgreementToggled(ScrollView result,
                                         CompoundButton buttonView,
                                         boolean isChecked) {
    final ImageView toggleImage = result.findViewById(ResourceIds2.terms_toggle_image);
    toggleImage.setImageResource(isChecked
        ? DrawableIds.ic_toggle_on : DrawableIds.ic_toggle_off);
    result.findViewById(ResourceIds2.button_ok).setEnabled(isChecked);

    if (isChecked) {
      // bring the data processing terms into view
      ViewUtils.scrollViewToChild(result, result.findViewById(ResourceIds2.terms_data_processing_body));
    }
  }

  private void onContinueClicked(ScrollView result, View view) {
    final SwitchCompat termsOfUseToggle = result.findViewById(ResourceIds2.terms_of_use_switch);
    // Rechecks the switch rather than relying on the button state, and does nothing when no
    // callback is attached.
    if (termsOfUseToggle.isChecked() && this.callback != null) {
      this.callback.onComplete();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropping the reference stops the fragment from calling or holding on to a host it is no
    // longer attached to.
    this.callback = null;
  }
}
