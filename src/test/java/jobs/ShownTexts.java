package jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts an activity shows: found, waited for, listed (for a failure message). */
public final class ShownTexts {

    private ShownTexts() {
    }

    /** Waits for the text while the main looper's clock runs five seconds ahead per step (typing delays, animations). */
    public static boolean awaitText(Activity activity, String text, int seconds) {
        return SignedIn.waitFor(() -> findText(activity, text) != null, seconds, java.time.Duration.ofSeconds(5));
    }

    /** The first shown text view holding the text, after laying the window out on a phone-sized screen. */
    public static TextView findText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        for (TextView v : views) {
            if (v.getText() != null && v.getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    public static String texts(Activity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        StringBuilder sb = new StringBuilder();
        for (TextView v : views) {
            sb.append(v.getClass().getSimpleName()).append(": ").append(v.getText()).append('\n');
        }
        return sb.toString();
    }

    /** The shown text views under the view, in layout order. */
    public static void collect(View view, List<TextView> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
