/*
 * Lays out a follower list with a header view at position 0, a counter row at position 1,
 * followers from position 2, and one optional last row. When the footer flag is set, the last row
 * is a progress row; otherwise, when the header flag is set, it is an add row with a badge. View
 * types 0 and 1 are the two top rows, 2 is a follower, and the two smallest int values mark the
 * progress and add rows. The setters change the flags or the count and notify only the affected
 * rows where they can.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class HeaderFooterAdapter extends FollowerListAdapter2 implements ItemCounter {

  /**
   * Number formatted into the counter row at position 1.
   */
  private int count;
  private final View headerView;
  private Context context;
  private Intent intent;
  private LayoutInflater inflater;
  /**
   * Shows the counter action and, while the footer flag is off, adds the add row as the last row.
   */
  private boolean showHeader;
  private boolean showFooter;
  /**
   * Controls the badge on the add row.
   */
  private boolean showBadge;

  public HeaderFooterAdapter(Context context, View headerView, Intent intent) {
    this.headerView = headerView;
    this.intent = intent;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  private static boolean isSameUser(String id, UserProfileResult item) {
    return id.equals(item.getId());
  }

  private void bindAddButton(RecyclerView.ViewHolder holder) {
    TextView add = (TextView) holder.itemView.findViewById(ResourceIds2.footer_action_text);
    add.setText(ResourceIds.footer_action_label);
    // INVISIBLE keeps the badge's space in the layout while it is hidden.
    holder.itemView.findViewById(ResourceIds2.footer_badge).setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);
    add.setOnClickListener(this::onAddClick);
  }

  private void bindCounter(RecyclerView.ViewHolder holder) {
    try {
      TextView text = (TextView) holder.itemView.findViewById(ResourceIds2.counter_text);
      text.setText(CommonUtils.getFormattedString(context, ResourceIds.counter_format, count));
      holder.itemView.findViewById(ResourceIds2.counter_action).setVisibility(showHeader ? View.VISIBLE : View.GONE);
      // The counter action forwards to the inherited listener's reject callback, and the add row
      // forwards to its accept callback.
      holder.itemView.findViewById(ResourceIds2.counter_action).setOnClickListener(this::onCounterClick);
    } catch (Exception e) {
      Logger2.logException(e);
    }
  }

  private void onAddClick(View v) {
    if (listener != null) {
      listener.onAcceptRequest();
    }
  }

  private void onCounterClick(View v) {
    CommonUtils.applyToValue(listener, l -> ((FollowerListAdapter2.FollowerActionListener) l).onRejectRequest());
  }


  public void notifyUserChanged(String id) {
    // The found item index is shifted by count(), the two top rows, to get the adapter position;
    // an unknown id changes nothing.
    int position = CollectionUtils.indexOfFirst(CommonUtils.nullToEmpty(getItems()),
                                                item -> isSameUser(id, (UserProfileResult) item));
    if (position != -1) {
      notifyItemChanged(count() + position);
    }
  }

  public void setCount(int count) {
    if (this.count != count) {
      this.count = count;
      notifyItemChanged(1);
    }
  }


  public void setShowHeader(boolean showCounter) {
    // Only a real change notifies, since the item count and the type of the last row depend on
    // this flag.
    final boolean change = showCounter != this.showHeader;
    this.showHeader = showCounter;
    if (change) {
      notifyDataSetChanged();
    }
  }


  public void setShowFooter(boolean showFooter) {
    this.showFooter = showFooter;
    notifyDataSetChanged();
  }


  public void setShowBadge(boolean showBadge) {
    if (this.showBadge != showBadge) {
      this.showBadge = showBadge;
      // The badge lives on the add row, which is the last row only while the header flag is set.
      if (showHeader) {
        notifyItemChanged(getItemCount() - 1);
      }
    }
  }

  @Override
  public int count() {
    return 2;
  }


  @Override
  public int getItemCount() {
    final int itemCount = super.getItemCount();
    // Example: 5 followers with either flag set give 8 rows, with followers at positions 2 to 6
    // and the extra row at 7; with neither flag set there are 7 rows.
    return (showHeader || showFooter) ? itemCount + 3 : itemCount + 2;
  }


  // positions 0 and 1 are the header and the counter, an extra last row is the progress or add row
  @Override
  public int getItemViewType(int position) {
    // The footer check comes first, so with both flags set the last row is the progress row and no
    // add row is shown.
    if (showFooter && (position == getItemCount() - 1)) {
      return Integer.MIN_VALUE + 1;
    } else if (showHeader && (position == getItemCount() - 1)) {
      return Integer.MIN_VALUE;
    }
    return position < 2 ? position : 2;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Positions 0 and 1 are handled directly; the header view needs no binding.
    switch (position) {
      case 0:
        break;
      case 1:
        bindCounter(holder);
        break;
      default:
        final int viewType = getItemViewType(position);
        switch (viewType) {
          case Integer.MIN_VALUE + 1:
            break;
          case Integer.MIN_VALUE:
            bindAddButton(holder);
            break;
          default:
            // Every other position lands here, and getItem subtracts the two top rows.
            bindProfile((FollowerViewHolder) holder, getItem(position));

        }
        break;

    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 0:
        // Type 0 wraps the single header view passed to the constructor.
        return new PlaceholderViewHolder(headerView);
      case 1:
        return new RecyclerView.ViewHolder(inflater.inflate(MiscResourceIds.counter_row, parent, false)) {
        };
      case Integer.MIN_VALUE + 1:
        return new ProgressViewHolder(inflater.inflate(MiscResourceIds.progress_row, parent, false));
      case Integer.MIN_VALUE:
        return new RecyclerView.ViewHolder(inflater.inflate(MiscResourceIds.footer_row, parent, false)) {
        };
      default:
        return new FollowerViewHolder(this, DataBindingUtil.inflate(inflater, MiscResourceIds.follower_item, parent, false), intent);
    }
  }

  @Override
  public UserProfileResult getItem(int position) {

    // Positions 0 and 1 map to null; position 2 is follower 0.
    int translatedPosition = position - 2;
    if (translatedPosition < 0) {
      return null;
    }
    return (UserProfileResult) super.getItem(translatedPosition);
  }

  class PlaceholderViewHolder extends RecyclerView.ViewHolder {


    public PlaceholderViewHolder(View view) {
      super(view);
    }


  }
}
