package app.core;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Makes fields password fields: the text is hidden, and the app's font is kept (a password input
 * type falls back to a monospace font).
 */
public final class PasswordFieldStyler {

    private PasswordFieldStyler() {
    }

    public static void apply(EditText... fields) {
        for (EditText field : fields) {
            if (field != null) {
                field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                field.setTypeface(ViewUtils.getRegularTypeface(field.getContext()));
            }
        }
    }
}
