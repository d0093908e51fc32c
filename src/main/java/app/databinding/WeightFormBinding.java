/*
 * Looks up the weight form's title text, six input fields and container by id name, once, at
 * construction. The fields only hold those views, and nothing here writes to them or binds values.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;

/**
 * The weight form row: date, value, and metric and imperial fields. Views are found by their id names.
 */
public class WeightFormBinding extends FoundViewsBinding {

    public final TextView titleText;
    public final com.ralnoto.tracker.legacy.view.FenveriaEditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final EditText primaryInput;
    public final EditText metricInput;
    public final EditText imperialInput;
    public final View container;

    public WeightFormBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        titleText = find(root, "titleText");
        firstInput = find(root, "firstInput");
        secondInput = find(root, "secondInput");
        thirdInput = find(root, "thirdInput");
        primaryInput = find(root, "primaryInput");
        metricInput = find(root, "metricInput");
        imperialInput = find(root, "imperialInput");
        container = find(root, "container");
    }
}
