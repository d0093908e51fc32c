/*
 * Abstract holder for a layout that pairs a RecyclerView with a plain anchor View, both exposed as
 * final fields assigned once in the constructor. It declares no bindable variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final View anchorView;

  @NonNull
  public final RecyclerView recyclerView;

  protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View anchorView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anchorView = anchorView;
    this.recyclerView = recyclerView;
  }
}
