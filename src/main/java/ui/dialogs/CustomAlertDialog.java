/*
 * A dialog with a title line, one replaceable content area and up to three buttons, whose setters
 * may be called before its layout exists. Each setter stores its value and calls refresh with an
 * update id: 0 for the title, 1 for the custom view, 2 for the buttons. Until onCreate has
 * inflated the layout and found its views, refresh queues a DeferredUpdate under that id instead.
 * onCreate then flushes the queue. After that, refresh applies each change to the views at once
 * through applyUpdate.
 */
package ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIdsText;
import app.core.ViewIds;

public class CustomAlertDialog extends Dialog {

  /**
   * Slot i of buttons binds to BUTTON_IDS[i], so positive uses button1, negative uses button2 and
   * neutral uses button3.
   */
  private static final int BUTTON_IDS[] = { android.R.id.button1, android.R.id.button2,
      android.R.id.button3 };
  /**
   * Every slot starts with text id 0, which bindButton treats as hidden, so a button shows only
   * once its setter supplies a nonzero text id.
   */
  private final DialogButton buttons[] = new DialogButton[] { new DialogButton(0, 0, null),
      new DialogButton(1, 0, null), new DialogButton(2, 0, null) };
  private CharSequence title;
  private View customView;
  /**
   * applyUpdate inflates this layout when it is nonzero; setCustomView sets it to 0 so the
   * supplied view is used instead.
   */
  private int customViewLayoutId;
  private int textColor;
  private TextView messageView;
  private ViewGroup contentContainer;
  private ViewGroup buttonContainer;

  /** Flag to indicate whether the view is ready and UI updates can be applied immediately. **/
  private volatile boolean ready;

  /**
   * For operations to update the already created but not yet visible UI. They must be run once the
   * view is created.
   */
  private SparseArray<Runnable> pendingUpdates;

  public CustomAlertDialog(final Context context)
  {
    super(context, ResourceIdsText.dialogTheme);
    textColor = BrandingHelper.getColorForAttr(context, AttrIds.buttonTextColor);
    setCanceledOnTouchOutside(true);
    // ready is still false here, so all three updates are queued; the first layout pass then hides
    // whichever of title, content and buttons is still empty.
    refresh(2);
    refresh(1);
    refresh(0);
  }

  public void setCustomView(final View view)
  {
    customView = view;
    customViewLayoutId = 0;
    refresh(1);
  }

  public void setPositiveButton(final int textId, final DialogInterface.OnClickListener listener)
  {
    addButton(0, textId, listener);
  }

  public void setNegativeButton(final int textId, final DialogInterface.OnClickListener listener)
  {
    addButton(1, textId, listener);
  }

  public void setNeutralButton(final int textId, final DialogInterface.OnClickListener listener)
  {
    addButton(2, textId, listener);
  }

  /**
   * The color is only stored; it reaches the buttons on the next button refresh, so set it before
   * onCreate or before the next button setter.
   */
  public void setTextColor(final int newColor)
  {
    textColor = newColor;
  }

  private void addButton(final int index, final int textId,
      final DialogInterface.OnClickListener listener)
  {
    // Replaces the whole slot, dropping the earlier text and listener; refresh(2) then rebinds all
    // three slots.
    buttons[index] = new DialogButton(index, textId, listener);
    refresh(2);
  }

  @Override
  public void setTitle(CharSequence title)
  {
    // toString turns any styled CharSequence into a plain String, so spans in the title are lost.
    this.title = CommonUtils.nullToEmptyString(title != null ? title.toString() : null);
    refresh(0);
  }

  @Override
  public void setTitle(final int titleId)
  {
    title = getContext().getString(titleId);
    refresh(0);
  }

  private void refresh(final int updateId)
  {
    if (!ready) {
      postRefresh(updateId);
      return;
    }

    applyUpdate(updateId);
  }

  /**
   * Some updates cannot be processed immediately because the view is not yet created. This method
   * creates an abstracted update command which will be run once it is created.
   */
  private void postRefresh(final int updateId)
  {
    if (pendingUpdates == null) {
      // there is always three updates
      pendingUpdates = new SparseArray<Runnable>(3);
    }

    // put replaces an earlier entry with the same id; three setTitle calls before showing leave
    // one title update, which reads the latest title when it runs.
    pendingUpdates.put(updateId, new DeferredUpdate(updateId));
  }

  /**
   * This method is called once the view is ready and flushes any pending updates which were issued
   * while not yet created.
   */
  private void flushPending()
  {
    if (pendingUpdates != null) {
      for (int i = 0, size = pendingUpdates.size(); i < size; ++i) {
        // SparseArray keeps its keys sorted, so queued updates run in id order 0, 1, 2 whatever
        // order they were posted in. The queue is then dropped, because ready now routes later
        // refreshes straight to applyUpdate.
        pendingUpdates.get(pendingUpdates.keyAt(i)).run();
      }
      pendingUpdates = null;
    }
  }

  private void applyUpdate(final int updateId)
  {
    switch (updateId) {
      case 0:
        // title
        messageView.setText(title);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        // An empty title hides the line entirely instead of leaving a blank row.
        messageView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        break;

      case 1:
        // custom view
        contentContainer.removeAllViews();
        ViewGroup.LayoutParams params = null;
        // A supplied view with no layout params gets full width and wrapped height. With a layout
        // id, the inflated view takes the params generated from contentContainer. With neither,
        // params stays null and the content area is hidden.
        if (customView != null && customViewLayoutId == 0) {
          params = customView.getLayoutParams();
          if (params == null) {
            params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
          }
        } else if (customViewLayoutId != 0) {
          customView = getLayoutInflater().inflate(customViewLayoutId, contentContainer, false);
          if (customView != null) {
            params = customView.getLayoutParams();
          } else {
            customViewLayoutId = 0;
          }
        }

        if (params != null) {
          contentContainer.addView(customView, params);
        }
        contentContainer.setVisibility(params == null ? View.GONE : View.VISIBLE);
        break;

      case 2:
        // buttons
        final Collection<Button> visibleButtons = new ArrayList<Button>(3);

        // Each slot rebinds, and only slots with a text id add their button; with only
        // setPositiveButton called, one button counts and the row stays visible.
        for (DialogButton dialogButton : buttons) {
          if (dialogButton != null) {
            dialogButton.bindButton(visibleButtons);
          }
        }

        final int visibility = visibleButtons.size() > 0 ? View.VISIBLE : View.GONE;
        buttonContainer.setVisibility(visibility);
        break;
    }

  }

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(MiscResourceIds.customAlertDialogLayout);
    messageView = (TextView) findViewById(ViewIds.dialogTitle);
    contentContainer = (ViewGroup) findViewById(ViewIds.dialogContent);
    buttonContainer = (ViewGroup) findViewById(ViewIds.dialogButtons);

    // Set only after the three views are found, because applyUpdate dereferences them.
    ready = true;
    flushPending();
  }

  private final class DialogButton implements View.OnClickListener {

    private final DialogInterface.OnClickListener listener;
    private final int index;
    private final int textResId;
    private Button button;

    DialogButton(final int index, final int textId,
        final DialogInterface.OnClickListener listener)
    {
      // A missing listener becomes a no-op, so onClick never needs a null check. Clicking does not
      // dismiss the dialog here.
      this.listener = listener != null ? listener : ((dialog, which) -> ignoreClick(dialog, which));
      this.index = index;
      this.textResId = textId;
    }

    private static void ignoreClick(DialogInterface dialog, int which)
    {
      // ignore it
    }

    private boolean bindButton(final Collection<Button> list)
    {
      // The lookup returns null before setContentView or when the layout lacks this id; such a
      // button is then not counted as visible.
      button = (Button) findViewById(BUTTON_IDS[index]);

      if (button == null) {
        return false;
      }

      if (textResId != 0) {
        button.setOnClickListener(this);
        final String buttonText = getContext().getResources().getString(textResId);
        button.setText(buttonText);
        button.setTextColor(textColor);
        button.setVisibility(View.VISIBLE);

        // add it to the list of visible buttons
        list.add(button);

        return true;
      }

      button.setVisibility(View.GONE);

      return false;
    }

    @Override
    public void onClick(View v)
    {
      // which is the slot index (0 positive, 1 negative, 2 neutral), not the
      // DialogInterface.BUTTON_* constants, which are negative numbers.
      listener.onClick(CustomAlertDialog.this, index);
    }
  }

  /**
   * Reads the dialog's fields when it runs, not when it was queued, so it applies the latest
   * values.
   */
  private class DeferredUpdate implements Runnable {

    private final int index;

    private DeferredUpdate(int index)
    {
      this.index = index;
    }

    @Override
    public void run()
    {
      applyUpdate(index);
    }
  }
}
