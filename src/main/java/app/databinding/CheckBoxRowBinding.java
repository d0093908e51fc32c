/*
 * Abstract holder for a row made of a check box with a title text view and a subtitle text view,
 * each exposed as a final field assigned once in the constructor. It declares no bindable
 * variables, so subclasses only locate these views.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class CheckBoxRowBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FenveriaTextView titleText;

  @NonNull
  public final FenveriaTextView subtitleText;

  protected CheckBoxRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBox, FenveriaTextView titleText, FenveriaTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }
}
