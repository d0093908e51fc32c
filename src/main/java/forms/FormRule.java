package forms;

import android.view.View;

import io.reactivex.functions.Consumer;

/**
 * One row of the missing-user-data form: the field, its label and hint (string resources), the
 * text shown, and either a consumer of typed text or a click listener opening a picker.
 */
public class FormRule {

    private final SyncPreferencesHolder field;
    private final int label;
    private final int hint;
    private final View.OnClickListener clickListener;
    private final Consumer<String> textConsumer;
    private String value;

    public FormRule(SyncPreferencesHolder field, int label, int hint, View.OnClickListener clickListener,
                    Consumer<String> textConsumer) {
        this.field = field;
        this.label = label;
        this.hint = hint;
        this.clickListener = clickListener;
        this.textConsumer = textConsumer;
    }

    public SyncPreferencesHolder getField() {
        return field;
    }

    public int getLabel() {
        return label;
    }

    public int getHint() {
        return hint;
    }

    /** Null for a typed row. */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /** Null for a picked row. */
    public Consumer<String> getTextConsumer() {
        return textConsumer;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
