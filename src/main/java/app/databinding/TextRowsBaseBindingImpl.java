/*
 * Finds the row's ten text views by id name and passes them to the base class along with the root,
 * cast to LinearLayout. Each of six variables is shown by storing it in the base's field and
 * setting it on the matching view at once. Because updates are immediate, hasPendingBindings is
 * always false and executeBindings, invalidateAll and setVariable do nothing. The action, badge,
 * caption and suffix texts have no setter here.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * The list row text_rows_base: each of the six variables is shown in the text view of the same
 * name (title in titleText, subtitle in subtitleText, ...). Views are found by their id names.
 */
public class TextRowsBaseBindingImpl extends TextRowsBaseBinding {

    public TextRowsBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The root itself must be a LinearLayout, or this cast throws.
        super(bindingComponent, root, 0, (LinearLayout) root
                , find(root, "titleText"), find(root, "subtitleText")
                , find(root, "valueText"), find(root, "detailText"), find(root, "actionText")
                , find(root, "hintText"), find(root, "footerText"), find(root, "badgeText")
                , find(root, "captionText"), find(root, "suffixText"));
    }

    private static FenveriaTextView find(View root, String idName) {
        // An id name that is missing from the app package resolves to 0 and yields a null view.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : (FenveriaTextView) root.findViewById(id);
    }

    /**
     * A null view, from an id the layout lacks, makes this a no-op, while the setter still stores
     * the value.
     */
    private static void show(FenveriaTextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    @Override
    public void setTitle(String Title) {
        mTitle = Title;
        show(titleText, Title);
    }

    @Override
    public void setSubtitle(String Subtitle) {
        mSubtitle = Subtitle;
        show(subtitleText, Subtitle);
    }

    @Override
    public void setValue(String Value) {
        mValue = Value;
        show(valueText, Value);
    }

    @Override
    public void setHint(String Hint) {
        mHint = Hint;
        show(hintText, Hint);
    }

    @Override
    public void setDetail(String Detail) {
        mDetail = Detail;
        show(detailText, Detail);
    }

    @Override
    public void setFooter(String Footer) {
        mFooter = Footer;
        show(footerText, Footer);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns false for every id and applies nothing, so values only reach the views through
        // the typed setters.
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
