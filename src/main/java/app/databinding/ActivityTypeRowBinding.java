/*
 * Abstract holder for a row layout with an icon view, an image view and two text views, each
 * exposed as a final field assigned once in the constructor. It also keeps two bindable values,
 * label and iconType. Only label has an abstract setter, which the subclass uses to mark the text
 * for rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ActivityTypeRowBinding extends ViewDataBinding {
  @NonNull
  public final ActivityTypeIconView typeIcon;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FenveriaTextView primaryText;

  @NonNull
  public final FenveriaTextView secondaryText;

  protected String label;

  protected int iconType;

  protected ActivityTypeRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityTypeIconView typeIcon, ImageView iconView, FenveriaTextView primaryText,
      FenveriaTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.typeIcon = typeIcon;
    this.iconView = iconView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setLabel(@Nullable String label);
}
