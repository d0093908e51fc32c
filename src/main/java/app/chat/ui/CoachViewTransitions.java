package app.chat.ui;

import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view sequences that TypingViewHolder reveals. Each entry pairs a view with a flag:
 * VISIBLE_FLAG means the typing indicator runs before the view is shown, HIDDEN_FLAG means the view
 * is shown at once. TypingViewHolder compares flags with ==, so entries must hold these very
 * instances. The lists are mutable, since the holder removes entries as it shows them.
 */
public final class CoachViewTransitions {

    public static final Boolean VISIBLE_FLAG = Boolean.TRUE;
    public static final Boolean HIDDEN_FLAG = Boolean.FALSE;

    private CoachViewTransitions() {
    }

    /** The coach's question is typed, then the user's answer view is shown with it. */
    public static List<Pair<View, Boolean>> questionPairs(View questionView, View feedbackView) {
        List<Pair<View, Boolean>> pairs = new ArrayList<>(2);
        pairs.add(Pair.create(questionView, VISIBLE_FLAG));
        pairs.add(Pair.create(feedbackView, HIDDEN_FLAG));
        return pairs;
    }

    /** The answer view is shown after typing. */
    public static List<Pair<View, Boolean>> feedbackPairs(View feedbackView) {
        return singleViewPairs(feedbackView);
    }

    /** One view, shown after typing. */
    public static List<Pair<View, Boolean>> singleViewPairs(View view) {
        List<Pair<View, Boolean>> pairs = new ArrayList<>(1);
        pairs.add(Pair.create(view, VISIBLE_FLAG));
        return pairs;
    }
}
