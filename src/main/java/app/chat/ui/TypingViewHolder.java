/*
 * Drives a typing indicator row in a chat RecyclerView that steps through a queue of message
 * views. update hides the given views and stores them as pendingPairs with a completion Action.
 * animateNext then plays the indicator for the first entry flagged visible; when it finishes,
 * animateAll pops entries up to the next visible one, posting an adapter refresh for each, and
 * loops back into animateNext. Once no visible entry remains the indicator is hidden and onDone
 * runs the caller's next action. hide cuts the sequence short, refreshing every still-pending view
 * and running onDone.
 */
package app.chat.ui;

import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds2;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.view.TypingIndicator;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TypingViewHolder extends RecyclerView.ViewHolder {


    RecyclerView.Adapter adapter;
    /**
     * Adapter position this holder refreshes; it is fixed at construction and not updated if the
     * item moves.
     */
    int position;

    TypingIndicator indicator;

    Action onDone = null;
    MessageDataHolder message;
    /**
     * Pairs of message view and flag still waiting. animateNext, animateAll and hide remove
     * entries as they go, so the list passed to update is itself mutated.
     */
    Collection pendingPairs;

    public TypingViewHolder(RecyclerView.Adapter adapter, int position, View view) {
        super(view);
        this.adapter = adapter;
        this.position = position;
        indicator = view.findViewById(ResourceIds2.typingIndicator);
    }

    /**
     * Returns 0 when no indicator view was found in the layout.
     */
    private float getIndicatorAlpha() {
        if (indicator != null) {
            return indicator.getAlpha();
        }
        return 0;
    }

    private void refreshItem(View v) {
        // The changed view is passed as the change payload.
        adapter.notifyItemChanged(position, v);
    }

    private void showPending(Collection list) {
        animateAll(list);
    }


    private void finishShow(Action onDone) {
        setIndicatorVisibility(View.INVISIBLE);
        if (onDone != null) {
            try {
                onDone.run();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Unlike the other callbacks here, a failure in the wrapped Action is rethrown, so onDone is
     * not cleared in that case; the callers of onDone catch and log it.
     */
    private void runAndClear(Action toRun) {
        if (toRun != null) {
            try { toRun.run(); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
        }
        this.onDone = null;
    }


    private void postRefresh(View changedPart) {
        if (changedPart != null) {
            // The adapter notification is queued on the view's message loop instead of being sent
            // while the pending collection is being iterated.
            changedPart.post(() -> {
                refreshItem(changedPart);
            });
        }
    }


    private void animateNext(Collection<Pair<View, Boolean>> view, int typeTime) {
        Pair<View, Boolean> visibleMessage = null;
        for (Iterator<Pair<View, Boolean>> iterator = view.iterator(); iterator.hasNext(); ) {
            Pair<View, Boolean> next = iterator.next();
            // The flag is compared by reference, so an entry counts as visible only if it holds
            // that exact Boolean instance; update keeps item.second or substitutes HIDDEN_FLAG.
            if (next.second == CoachViewTransitions.VISIBLE_FLAG) {
                visibleMessage = next;
                break;
            } else {
                //remove invisible items
                iterator.remove();
                postRefresh(next.first);

            }
        }

        if (visibleMessage != null) {
            setIndicatorVisibility(View.VISIBLE);
            // After the indicator plays for typeTime, showPending continues with the same
            // collection.
            indicator.showTyping(typeTime, () -> showPending(view), true);

        } else {
            //all invisible
            for (Pair<View, Boolean> handled : view) {
                postRefresh(handled.first);
            }
            //make typing indicator invisible
            setIndicatorVisibility(View.INVISIBLE);
            // Ends the sequence; onDone wraps the caller's next Action and clears itself.
            if (onDone != null) {
                try {
                    onDone.run();
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    private void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    private void animateAll(Collection<Pair<View, Boolean>> views) {
        // typeTime stays 0 if no visible entry is found.
        int typeTime = 0;
        for (Iterator<Pair<View, Boolean>> iterator = views.iterator(); iterator.hasNext(); ) {
            Pair<View, Boolean> next = iterator.next();
            // Entries up to and including the first visible one are removed and refreshed. For
            // [hidden A, visible B, visible C], A and B are refreshed and C's typing run lasts B's
            // calcWidthForView value.
            iterator.remove();
            postRefresh(next.first);

            if (next.second == CoachViewTransitions.VISIBLE_FLAG) {
                typeTime = MessageUtils.calcWidthForView(next.first);
                break;
            }
        }
        animateNext(views, typeTime);
    }

    public void copyAlphaFrom(TypingViewHolder typingViewHolder) {
        if (typingViewHolder != null && indicator != null) {
            indicator.setAlpha(typingViewHolder.getIndicatorAlpha());
        }
    }

    /**
     * A single typing run independent of pendingPairs; afterwards the indicator turns invisible
     * and next runs.
     */
    public void show(int typeTime, Action next) {
        this.indicator.dismiss();
        setIndicatorVisibility(View.VISIBLE);
        indicator.showTyping(typeTime, () -> finishShow(next), false);
    }

    public void update(List<Pair<View, Boolean>> animation, MessageDataHolder message, int typeTime, Action next) {
        this.indicator.dismiss();
        for (Pair<View, Boolean> invisibleMessage : animation) {
            if (invisibleMessage.first != null) {
                invisibleMessage.first.setVisibility(View.GONE);
            }
        }
        // The same message, matched by identity or by equal id, has arrived again while a sequence
        // is pending. The first animation.size() - pendingPairs.size() entries were already shown,
        // so they are marked hidden: with 5 views and 2 pending, the first 3 become HIDDEN_FLAG.
        if (message != null && (this.message == message || (this.message != null && this.message.getId() != null && this.message.getId().equals(message.getId()))) && pendingPairs != null) {
            List newList = new ArrayList<>();
            int visiblePendingIndex = animation.size() - pendingPairs.size();
            for (int i = 0; i < animation.size(); i++) {
                Pair<View, Boolean> item = animation.get(i);
                Boolean visibility = i < visiblePendingIndex ? CoachViewTransitions.HIDDEN_FLAG : item.second;
                newList.add(Pair.create(item.first, visibility));
            }
            animation = newList;
        }
        this.onDone = () -> runAndClear(next);
        this.message = message;
        this.pendingPairs = animation;
        animateNext(animation, typeTime);
    }

    /**
     * Stops any running animation, refreshes all views still pending and runs onDone right away.
     */
    public void hide() {
        this.indicator.dismiss();
        setIndicatorVisibility(View.INVISIBLE);
        if (pendingPairs != null) {
            for (Iterator<Pair<View, Boolean>> iterator = pendingPairs.iterator(); iterator.hasNext(); ) {
                Pair<View, Boolean> next = iterator.next();
                iterator.remove();
                postRefresh(next.first);
            }
        }
        if (onDone != null) {
            try {
                onDone.run();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

    }
}
