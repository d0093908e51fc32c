package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * The date header of the coach chat (date_header_item): one text with the day of the messages
 * below it.
 */
public class DateHeaderBinding extends FoundViewsBinding {

    public final TextView dateText;

    public DateHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        dateText = find(root, "date_text");
    }
}
