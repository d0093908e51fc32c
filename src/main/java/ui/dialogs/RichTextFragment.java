/*
 * Shows a message, plain or styled, in a dialog with up to three buttons and returns no result.
 * Each factory passes the title, the button text ids (0 for an unused button) and the layout to
 * createDialog, then stores the text. setupContent writes either the styled text or the plain text
 * into the message view, adding a movement method if one was set.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.MiscResourceIds;
import app.core.ViewIds;

/**
 * A simple rich text fragment for a dialog.
 */
public class RichTextFragment extends BaseOptionDialog {

  /**
   * text, spannedText and movementMethod are held only in fields, not in the arguments bundle.
   */
  private String text;
  private SpannableString spannedText;
  private MovementMethod movementMethod;

  /**
   * A message with a single button; same as the three-argument newInstance.
   */
  public static RichTextFragment newSingleButtonInstance(String title, String text, int button) {
    // The single button is passed as the negative button.
    return newInstance(title, text, button);
  }

  public static RichTextFragment newInstance(String title, String text, int negativeButton)
  {
    final RichTextFragment f = BaseOptionDialog.createDialog(
        RichTextFragment.class, title, negativeButton, 0, 0, MiscResourceIds.richTextLayout);
    f.setText(text);
    return f;
  }

  public static RichTextFragment newInstance(String title, String text, int negativeButton,
      int positiveButton)
  {
    final RichTextFragment f = BaseOptionDialog.createDialog(
        RichTextFragment.class, title, negativeButton, positiveButton, 0,
        MiscResourceIds.richTextLayout);
    f.setText(text);
    return f;
  }

  public static RichTextFragment newInstance(String title, String text, int negativeButton,
      int positiveButton, int neutralButton)
  {
    final RichTextFragment f = BaseOptionDialog.createDialog(
        RichTextFragment.class, title, negativeButton, positiveButton, neutralButton,
        MiscResourceIds.richTextLayout);
    f.setText(text);
    return f;
  }

  @Override
  protected void setupContent(View content, Bundle savedInstanceState)
  {
    TextView msgView = (TextView) content.findViewById(ViewIds.messageText);
    // Styled text, once set, takes precedence over the plain text.
    msgView.setText(spannedText == null ? text : spannedText);
    // For example, a LinkMovementMethod makes link spans in the text clickable.
    if (movementMethod != null) {
      msgView.setMovementMethod(movementMethod);
    }
  }

  /**
   * Must be called before setupContent runs, or the styled text is not shown.
   */
  public void setSpannedText(SpannableString text, MovementMethod movementMethod)
  {
    this.spannedText = text;
    this.movementMethod = movementMethod;
  }

  public void setText(final CharSequence text)
  {
    // toString drops any spans, so styled text must go through setSpannedText instead.
    this.text = CommonUtils.nullToEmptyString(text != null ? text.toString() : null);
  }

  @Override
  protected Intent buildResultIntent()
  {
    //no result intent here
    return null;
  }
}
