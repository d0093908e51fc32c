/*
 * Adds sticky date headers to the coach message list. Each message row's header id packs the
 * calendar day of its date, so rows from the same day share one header. The header text is that
 * date formatted as a relative date. The typing row, and messages without a date, get header id
 * -1.
 */
package app.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import java.util.Calendar;
import java.util.Date;

import app.databinding.DateHeaderBinding;

import app.core.ResourceIds;
import app.core.MiscResourceIds;

import app.stickyheaders.StickyHeaderAdapter;
import app.viewholders.BindingViewHolder;

public class DateHeaderAdapter extends CoachMessageAdapter implements StickyHeaderAdapter {

  /**
   * One Calendar reused by every getHeaderId call; it is reset with setTime on each call.
   */
  private Calendar calendar = Calendar.getInstance();
  private FragmentActivity activity2;

  public DateHeaderAdapter(FragmentActivity activity, Callback listener) {
    super(activity, listener);
    activity2 = activity;
  }

  /**
   * Prefers the inherited date over the message's own date, and returns null outside the list.
   */
  private Date dateAt(int pos) {
    MessageDataHolder coachMessageHolder = findMessage(hasMessageAt(pos), pos);

    if (null != coachMessageHolder) {
      if (null != coachMessageHolder.getInheritedDate()) {
        return coachMessageHolder.getInheritedDate();
      }

      return coachMessageHolder.getDate();
    }

    return null;
  }

  @Override
  public long getHeaderId(int index) {
    if (getItemViewType(index) == 0) {
      Date dt = dateAt(index - 1);
      if (dt != null) {
        calendar.setTime(dt);
        // Packs day of month, zero-based month and year into one long: day d, month m and year y
        // give (d << 32) | (m << 16) | y. The fields don't overlap while the year is below 65536.
        return ((long) calendar.get(Calendar.DAY_OF_MONTH) << 32) | ((long) calendar.get(
            Calendar.MONTH) << 16) | calendar.get(Calendar.YEAR);
      }
    }
    return -1;
  }

  @Override
  public BindingViewHolder createHeaderViewHolder(ViewGroup parent) {
    DateHeaderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
        MiscResourceIds.date_header_item,
        parent,
        false);
    // The header text is drawn at 0.9 alpha.
    binding.dateText.setAlpha(0.9f);
    return new BindingViewHolder(binding);
  }

  @Override
  public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int index) {
    BindingViewHolder holder = (BindingViewHolder) viewholder;
    bindDateHeader(holder, index);
  }

  /**
   * The typing row's header is left untouched, and a message without a date clears the text.
   */
  public void bindDateHeader(BindingViewHolder holder, int position) {
    if (getItemViewType(position) == 0) {
      Date dt = dateAt(position - 1);

      if (null != dt) {
        Context context = activity2;
        String dateStr =
            DateUtils2.formatRelativeDate(context, context.getString(ResourceIds.relative_date_format), dt, false);
        ((DateHeaderBinding) holder.getBinding()).dateText.setText(dateStr);
      } else {
        ((DateHeaderBinding) holder.getBinding()).dateText.setText("");
      }
    }
  }
}
