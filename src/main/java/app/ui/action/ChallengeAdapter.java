/*
 * Wraps a CoachMessageAdapter and adds a trailing footer row. Every position before the last goes
 * to the delegate, and the last position is always the footer view passed to the constructor.
 * updateMessages hands new messages to the delegate and chooses between a targeted refresh and a
 * full one, using the FenveriaRecyclerView reference that attach stores and detach clears.
 * addHeader, clearHeaders and resetAdapter fill and empty a header map that is shared with
 * QuizUserFeedbackView.
 */
package app.ui.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.CoachMessageAdapter;
import app.chat.ui.TypingViewHolder;
import app.core.AttrIds;
import app.core.MiscResourceIds;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.quiz.QuizUserFeedbackView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter showing coach messages followed by a footer view.
 */
public class ChallengeAdapter extends RecyclerView.Adapter {

    /**
     * View type for the footer row. onCreateViewHolder and getItemViewType compare against it, so
     * it must differ from every type the delegate returns.
     */
    private static final int footerType = 100;

    private final CoachMessageAdapter delegateAdapter;
    private final RecyclerView.ViewHolder footerHolder;
    private final int headerCount = 1;
    private final int footerCount = 1;
    private Map extraHeaders = new HashMap<>();
    private FenveriaRecyclerView recyclerView;

    /**
     * Constructor.
     *
     * @param activity           the current activity
     * @param ft                 the footer view
     * @param actionCardCallback the callback handling the actions
     */
    public ChallengeAdapter(FragmentActivity activity, View ft, CoachMessageAdapter.Callback actionCardCallback) {
        CoachMessageAdapter.Style userStyle = new CoachMessageAdapter.Style(MiscResourceIds.user_message, MiscResourceIds.user_message_alt, android.R.color.black, BrandingHelper.getAttrResIdOrDefault(activity, AttrIds.user_message_color));

        delegateAdapter = new CoachMessageAdapter(activity, actionCardCallback, userStyle) {
            @Override
            protected TypingViewHolder createFeedbackHolder(ViewGroup parent, LayoutInflater layoutInflater) {
                return new TypingViewHolder(ChallengeAdapter.this, 1, layoutInflater.inflate(MiscResourceIds.typing_item, parent, false));
            }
        };

        // One holder wraps the footer view, so onCreateViewHolder returns this same instance every
        // time the footer type is asked for.
        footerHolder = new RecyclerView.ViewHolder(ft) {
        };

        // Passes this adapter's own map. addHeader, clearHeaders and resetAdapter change it in
        // place and never replace it, so the reference passed here stays current.
        QuizUserFeedbackView.setExtraHeadersMap(extraHeaders);
    }

    @Override
    public int getItemCount() {
        // Adds one header and one footer slot to the message count; for example, 3 messages give 5
        // rows with the footer at position 4.
        return delegateAdapter.getMessageCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = getItemCount();
        // Only the last position is the footer; every other position, including 0, gets the
        // delegate's view type.
        if (position == itemCount - 1) {
            return footerType;
        } else {
            return delegateAdapter.getItemViewType(position);
        }
    }

    /**
     * Clears the headers
     */
    public void clearHeaders() {
        extraHeaders.clear();
    }

    /**
     * Returns the number of rows that are not messages.
     *
     * @return the header and footer count
     */
    int getHeaderCount() {
        return headerCount + footerCount;
    }

    /**
     * Resets the adapter
     */
    public void resetAdapter() {
        delegateAdapter.releaseHolder();
        extraHeaders.clear();
    }

    /**
     * Adds the given key/value pair as header
     *
     * @param key   the key
     * @param value the value
     */
    public void addHeader(String key, String value) {
        extraHeaders.put(key, value);
    }

    /**
     * Updates the messages
     *
     * @param messages      the messages
     * @param skipAnimation whether or not we should skip the animations
     */
    public void updateMessages(CoachMessagesHolder messages, boolean skipAnimation) {
        // True when the delegate held no messages before this load, because the count is then just
        // the two fixed rows.
        boolean noMessages = getHeaderCount() == getItemCount();
        boolean emptyMessages = CommonUtils.isNullOrEmptyCollection(messages.getMessages());

        if (!emptyMessages) {
            // Needs the attached recyclerView, which is null before onAttachedToRecyclerView and
            // after detach.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setStackFromEnd(false);
        }

        for (MessageDataHolder message : messages.getMessages()) {
            // Category and date are cleared on each incoming message before the delegate sees it.
            message.setCategory(null);
            message.setDate(null);
        }
        delegateAdapter.loadMessages(messages, skipAnimation);

        // Going from no messages to some sends a single insert at position 1; every other case,
        // including a load with no messages, redraws the whole list.
        if (noMessages && !emptyMessages) {
            notifyItemInserted(headerCount);
        } else {
            notifyDataSetChanged();
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        delegateAdapter.onAttachedToRecyclerView(recyclerView);
        // The cast requires a FenveriaRecyclerView. This reference is what updateMessages uses.
        this.recyclerView = (FenveriaRecyclerView) recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != footerType) {
            return delegateAdapter.onCreateViewHolder(parent, viewType);
        } else {
            return footerHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped, so its view is shown exactly as passed in and never
        // bound here.
        if (position != getItemCount() - 1) {
            delegateAdapter.onBindViewHolder(holder, position);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (CommonUtils.isNullOrEmptyCollection(payloads)) {
            onBindViewHolder(holder, position);
        } else {
            // A non-empty payload list skips the full bind: each payload that is a View is made
            // visible, and any other payload is ignored.
            for (Object p : payloads) {
                if (p instanceof View) {
                    ((View) p).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        delegateAdapter.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }
}
