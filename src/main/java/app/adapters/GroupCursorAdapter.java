package app.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.databinding.TextValueBaseBinding;
import app.viewholders.BindingViewHolder;

/**
 * A {@link RecyclerView} adapter that displays groups
 */
public class GroupCursorAdapter extends CursorListAdapter {

  private LayoutInflater inflater;
  private ItemClickListener clickListener;


  public GroupCursorAdapter(Cursor cursor) {
    super(cursor);
  }

  // bind view holder using data from cursor
  @Override
  public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
    bindDisplayName((GroupViewHolder) holder, cursor);
  }


  // obtain group id from cursor postion
  public String getGroupId(int position) {
    Cursor cursor = getCursor();
    String groupId = "";
    // This moves the shared cursor. A position the cursor cannot reach returns "" instead of a
    // group id.
    if (cursor.moveToPosition(position)) {
      groupId = cursor.getString(cursor.getColumnIndex("groupId"));
    }
    return groupId;
  }

  // bind group name to view holder
  public void bindDisplayName(GroupViewHolder holder, Cursor cursor) {
    ((TextValueBaseBinding) holder.getBinding()).setText(cursor.getString(cursor.getColumnIndex("displayName")));
  }

  // create groups item view holder
  @Override
  public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The inflater is created lazily from the first parent's context and reused for every later
    // holder.
    if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
    return new GroupViewHolder(this,
                               DataBindingUtil.inflate(inflater, MiscResourceIds.group_item, parent, false));
  }

  // assign click listener to adapter
  public void setOnItemClickListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }


  // an item click interface
  public interface ItemClickListener {
    void onItemClick(int position);
  }

  // a view holder class for displaying groups item
  public static class GroupViewHolder extends BindingViewHolder implements View.OnClickListener {

    GroupCursorAdapter adapter;


    public GroupViewHolder(GroupCursorAdapter adapter, TextValueBaseBinding binding) {
      super(binding);
      this.adapter = adapter;
      // The whole row is clickable. Clicks are dropped while no listener is set.
      binding.getRoot().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (adapter.clickListener != null) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a change is pending; it is
        // passed on unchanged.
        adapter.clickListener.onItemClick(getAdapterPosition());
      }
    }



  }
}
