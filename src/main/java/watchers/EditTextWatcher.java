/*
 * Gives a TextWatcher a fixed reference to the EditText it watches, which subclasses read through
 * getEditText.
 */
package watchers;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A text watcher that knows its field; subclasses handle afterTextChanged.
 */
public abstract class EditTextWatcher implements TextWatcher {

    private final EditText editText;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Left empty along with onTextChanged, so a subclass has only afterTextChanged left to write.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
