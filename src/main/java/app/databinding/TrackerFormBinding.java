/*
 * Abstract holder for a tracker form with two edit fields, a FenveriaImageView and a
 * BlueCirclesView, each exposed as a final field set once in the constructor. It declares no
 * bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

public abstract class TrackerFormBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaEditText firstEditText;

  @NonNull
  public final FenveriaEditText secondEditText;

  @NonNull
  public final FenveriaImageView imageView;

  @NonNull
  public final BlueCirclesView circlesView;

  /**
   * Both edit fields share a type, so passing them in swapped order would compile yet bind each
   * field to the other view.
   */
  protected TrackerFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaEditText firstEditText, FenveriaEditText secondEditText, FenveriaImageView imageView,
      BlueCirclesView circlesView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.imageView = imageView;
    this.circlesView = circlesView;
  }
}
