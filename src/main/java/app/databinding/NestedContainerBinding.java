/*
 * Abstract holder for a layout that nests two other bindings around a LinearLayout container: a
 * TableFormBinding for content and a ButtonPairBaseBinding for controls. Each part is a final
 * field set once in the constructor, so callers reach nested views through contentBinding and
 * controlsBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class NestedContainerBinding extends ViewDataBinding {
  @NonNull
  public final TableFormBinding contentBinding;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ButtonPairBaseBinding controlsBinding;

  protected NestedContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableFormBinding contentBinding, LinearLayout container,
      ButtonPairBaseBinding controlsBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentBinding = contentBinding;
    this.container = container;
    this.controlsBinding = controlsBinding;
  }
}
