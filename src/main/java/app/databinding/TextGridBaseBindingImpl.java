/*
 * Looks up the about screen's nine text views by resource id name and hands them to the base class
 * as label-then-value pairs, with the version text last. It declares no variables and binds
 * nothing, so every binding hook does nothing.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * The about screen (activity_about): its nine texts, found by their id names.
 */
public class TextGridBaseBindingImpl extends TextGridBaseBinding {

    public TextGridBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                find(root, "link_label"), find(root, "link"),
                find(root, "forum_label"), find(root, "forum"),
                find(root, "email_label"), find(root, "email"),
                find(root, "info_label"), find(root, "info_text"),
                find(root, "version_text"));
    }

    private static FenveriaTextView find(View root, String idName) {
        // getIdentifier returns 0 when the app package has no id of that name, and that gives a
        // null view. A view of another type under that id would fail the cast.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : (FenveriaTextView) root.findViewById(id);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
