/*
 * Abstract holder for a layout made of a NestedScrollView, a FrameLayout and a Spinner, each
 * exposed as a final field assigned once in the constructor. No bindable variables are declared,
 * so callers work with the views directly.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class SpinnerScrollBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Spinner spinner;

  protected SpinnerScrollBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, NestedScrollView scrollView, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.scrollView = scrollView;
    this.spinner = spinner;
  }
}
