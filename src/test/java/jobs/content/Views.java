/*
 * Shared helpers for these tests that search an activity's view tree for exact texts. showsText
 * first measures and lays out the window at 1080 by 1920 and then searches it with hasText;
 * findText and clickText search without laying out, so they rely on an earlier showsText or on the
 * layout already done. Matching uses contentEquals, so a view must show exactly the text, not
 * merely contain it. texts renders the whole tree as bracketed texts for failure messages and
 * ordering checks.
 */
package jobs.content;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks for shown text in an activity's window laid out on a phone-sized screen. */
final class Views {

    /**
     * A private constructor keeps the class from being instantiated.
     */
    private Views() {
    }

    static boolean showsText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the tree to a phone-sized screen; lists create their rows only
        // during layout, so the search runs after it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return hasText(root, text);
    }

    /** The view showing text, laid out as in showsText; null when none does. */
    static View findText(View view, String text) {
        // Depth-first, in child order, so the first matching view is returned when several show
        // the same text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest view around the text that takes clicks (a list row, a button). */
    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs parents until a view has a click listener; the decor view's parent is not a View,
        // so the climb ends with null.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // Fails the test when no view around the text takes clicks.
            throw new AssertionError("nothing to click around " + text);
        }
        view.performClick();
    }

    /** The texts shown, for failure messages. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Any TextView, buttons included, adds its text in brackets; children follow in tree
        // order, so "[75][Points]" means the two texts sit in neighbouring views.
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static boolean hasText(View view, String text) {
        // Same depth-first exact match as findText, stopping at the first hit.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
