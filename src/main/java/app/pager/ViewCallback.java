package app.pager;

import android.view.View;

/**
 * Told about a view, for example that its content changed height.
 */
public interface ViewCallback {

    void onView(View view);
}
