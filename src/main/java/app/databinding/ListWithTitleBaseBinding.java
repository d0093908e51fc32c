/*
 * Keeps final references to a RecyclerView and a text view for subclasses, and forwards the local
 * field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ListWithTitleBaseBinding extends ViewDataBinding {
    public final RecyclerView itemList;
    public final FenveriaTextView emptyText;

    protected ListWithTitleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView itemList, FenveriaTextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        // Both views are fixed once the constructor finishes.
        this.itemList = itemList;
        this.emptyText = emptyText;
    }
}
