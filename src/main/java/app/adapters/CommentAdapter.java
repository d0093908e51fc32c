/*
 * Shows a list of comments in a RecyclerView, each row built from a CommentHolder that pairs a
 * Comment with its author's profile, which may be null. Rows can be appended one at a time, added
 * at the front in batches, replaced all at once or removed by comment id, and each change notifies
 * RecyclerView. Binding fills in the time, avatar, author name and body, then wires clicks by who
 * wrote the comment. The current user's own comments open a CommentDialog targeted at the comments
 * fragment and record their row in selectedPosition. Other users' comments get a reply button,
 * when replies are enabled, that opens a dialog built by the DialogFactory.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.DialogFactory;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.dialogs.CommentDialog;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter
{
    /**
     * Raw LinkedList of CommentHolder and the only data source. RecyclerView positions index
     * straight into it, so every change must be followed by a notify call.
     */
    private final LinkedList items;
    /**
     * Adapter position of the row whose own-comment dialog was opened last. It is 0 until then,
     * and it can be RecyclerView.NO_POSITION if the row was not laid out when clicked.
     */
    private int selectedPosition;
    private CommentsFragment commentsFragment;
    /**
     * When false, no row shows a reply button, whoever wrote the comment.
     */
    private boolean replyEnabled;
    /**
     * Builds the reply dialog in openReplyDialog from a CommentDialogRequest.
     */
    private DialogFactory replyFactory;

    public CommentAdapter(CommentsFragment commentsFragment, boolean replyEnabled, DialogFactory factory)
    {
        this.commentsFragment = commentsFragment;
        this.items = new LinkedList();
        this.replyEnabled = replyEnabled;
        replyFactory = factory;
    }

    public int getItemCount()
    {
        return items.size();
    }

    public void addItem(CommentHolder holder)
    {
        items.add(holder);
        // Notifies the new last index, which is 0 when the list was empty.
        notifyItemInserted(items.size() - 1);
    }

    public void addItemsFirst(List list)
    {
        // The update clause runs after each body, so every addFirst is followed by
        // notifyItemInserted(0). Each element goes to the front in turn, which reverses the batch:
        // adding [a, b, c] in front of [x] leaves c, b, a, x.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); notifyItemInserted(0))
            items.addFirst((CommentHolder)iterator.next());

    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public CommentHolder getItem(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1, as LinkedList.get
        // does.
        return (CommentHolder)items.get(position);
    }

    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
    {
        bindItem((CommentViewHolder)holder, position);
    }

    public void onViewRecycled(androidx.recyclerview.widget.RecyclerView.ViewHolder holder)
    {
        recycleItem((CommentViewHolder)holder);
    }

    public void bindItem(CommentViewHolder holder, int position)
    {
        fillComment(holder, position);
    }

    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.item_comment, parent, false));
    }

    public void recycleItem(CommentViewHolder holder)
    {
        holder.container.setOnLongClickListener(null);
        // Clears the body text before the holder goes back to the pool for reuse.
        holder.bodyText.setText(null);
        super.onViewRecycled(holder);
    }

    public void removeComment(Comment comment)
    {
        CommentHolder holder;
        for(Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            holder = (CommentHolder)iterator.next();
            // Matches by id rather than by object, so a different Comment instance with the same
            // id removes the row, and only the first match is removed.
            if(holder.getComment().getId().equals(comment.getId()))
            {
                // The break right after this matters: removing through the list instead of the
                // iterator would make the next iterator step throw
                // ConcurrentModificationException.
                items.remove(holder);
                notifyDataSetChanged();
                break;
            }
        }

    }

    private void fillComment(final CommentViewHolder container, int position)
    {
        final CommentHolder commentHolder = (CommentHolder)items.get(position);
        final Comment comment = commentHolder.getComment();
        final UserProfileResult user = commentHolder.getUser();
        final Context context = container.container.getContext();
        String timeFormat = context.getString(ResourceIds.comment_time_format);
        // The stored time is parsed as UTC and formatted with the localized comment_time_format
        // pattern.
        container.timeText.setText(DateUtils2.formatDateAndTime(context, timeFormat, DateUtils2.parseUtcDate(comment.getTime())));
        if(user != null)
        {
            // Without media the placeholder is set explicitly, so a reused avatar view does not
            // keep a previous author's picture.
            if(CommonUtils.isNotEmptyCollection(user.getMedia()))
                ImageUtils.loadProfileImage(user.getMedia(), container.avatar);
            else
                ImageUtils.setPlaceholderImage(container.avatar);
            container.setAuthorName(user.getDisplayName());
        } else
        {
            container.setAuthorName(context.getString(ResourceIds.missing_user_name));
            ImageUtils.setPlaceholderImage(container.avatar);
        }
        container.bodyText.setText(comment.getText());
        // Clicks are rebound on every bind because holders are reused across rows by different
        // authors.
        bindDialogClick(commentHolder, container);
        // For example, with replyEnabled true, another user's comment shows the reply button,
        // while the user's own comment hides it and gets the dialog click instead.
        if(replyEnabled && !isOwnComment(commentHolder))
        {
            container.replyButton.setVisibility(View.VISIBLE);
            container.replyButton.setOnClickListener(view -> {
                openReplyDialog(comment, view);
            });
        } else
        {
            container.replyButton.setVisibility(View.GONE);
        }
    }

    private void bindDialogClick(CommentHolder commentHolder, final CommentViewHolder viewHolder)
    {
        if(isOwnComment(commentHolder))
        {
            viewHolder.container.setOnClickListener(view -> {
                openCommentDialog(viewHolder, view);
            });
        } else
        {
            // Other users' rows get a null listener so a holder reused from an own comment stops
            // opening the dialog.
            viewHolder.container.setOnClickListener(null);
        }
    }

    private boolean isOwnComment(CommentHolder commentHolder)
    {
        String currentUserId = DataRepository.getCurrentUserId();
        UserProfileResult user = commentHolder.getUser();
        // Returns false when the author profile is missing or DataRepository has no current user
        // id.
        return user != null && currentUserId != null && currentUserId.equals(user.getId());
    }

    private void openCommentDialog(final CommentViewHolder holder, View view)
    {
        CommentDialog commentDialog = new CommentDialog();
        // The comments fragment is set as the target fragment, with this request code.
        commentDialog.setTargetFragment(commentsFragment, 670902);
        commentDialog.show(commentsFragment.getFragmentManager(), CommentDialog.class.getSimpleName());
        // The row is recorded after show is called, and getSelectedPosition exposes it.
        selectedPosition = holder.getAdapterPosition();
    }

    private void openReplyDialog(Comment comment, View view)
    {
        // The reply request carries the id of the comment's subject and the comment's own id.
        DialogFactory.DialogRequest.CommentDialogRequest request = new DialogFactory.DialogRequest.CommentDialogRequest(comment.getSubject().getId(), comment.getId());
        DialogFragment fragment = replyFactory.createDialog(request);
        // The dialog is shown only while the fragment still has a FragmentManager; otherwise it is
        // built and dropped.
        if(commentsFragment.getFragmentManager() != null)
            fragment.show(commentsFragment.getFragmentManager(), fragment.getClass().getSimpleName());
    }


    class CommentViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
    {
        private LinearLayout container;
        private AppCompatImageView avatar;
        private TextView timeText;
        private TextView nameText;
        private TextView bodyText;
        private Button replyButton;

        public CommentViewHolder(View container)
        {
            super(container);
            this.container = (LinearLayout)container.findViewById(ResourceIds2.comment_container);
            avatar = (AppCompatImageView)container.findViewById(ResourceIds2.comment_avatar);
            // The avatar background is tinted with the branding default colour once per holder,
            // not on each bind.
            avatar.setBackgroundDrawable(ViewUtils.getTintedDrawable(container.getContext(), DrawableIds.avatar_background, BrandingHelper.getDefaultColorResId(container.getContext())));
            timeText = (TextView)container.findViewById(ResourceIds2.comment_time);
            nameText = (TextView)container.findViewById(ResourceIds2.name_text);
            bodyText = (TextView)container.findViewById(ResourceIds2.comment_text);
            replyButton = (Button)container.findViewById(ResourceIds2.reply_button);
        }

        public void setAuthorName(String name)
        {
            // The name is escaped because the text is rendered as HTML
            String safeName = name != null ? TextUtils.htmlEncode(name) : null;
            // Builds the escaped name in bold followed by the commented_suffix text. For example,
            // "Ann" becomes "<b>Ann </b> " plus the suffix, and a name such as "<i>" appears
            // literally instead of as markup.
            String authorName = "<b>" + safeName + " </b> " + container.getContext().getString(ResourceIds.commented_suffix);
            nameText.setText(Html.fromHtml(authorName));
        }
    }

    /**
     * Replaces every row with the given comment holders.
     */
    public void setItems(List list)
    {
        // addAll copies the holders' references into items, so later changes to the passed list do
        // not change the rows.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
