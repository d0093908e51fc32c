/*
 * Holds a plain list of items for a RecyclerView and can add one footer row after them. The footer
 * has view type Integer.MIN_VALUE, while every item row has type -1. Each change sends the
 * matching RecyclerView notification, so the footer row is inserted or removed in place.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FooterListAdapter extends RecyclerView.Adapter {

	protected boolean footerVisible = true;
	private List items = new ArrayList();

	/**
	 * Returns null for any position outside the items, including the footer position.
	 */
	public Object getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public int getItemCount() {
		return items.size() + (footerVisible ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		return (footerVisible && position == getItemCount()-1) ? Integer.MIN_VALUE : -1;
	}

	public void addItem(Object object) {
		items.add(object);
		notifyDataSetChanged();
	}

	public void addItems(Collection objects) {
		if (objects != null) {
			// The insert starts at the old item count, which leaves out the footer. For example,
			// with 3 items and a footer, 2 new items are reported at positions 3 and 4.
			int count = getItemCount() - (footerVisible ? 1 : 0);
			items.addAll(objects);
			notifyItemRangeInserted(count, objects.size());
		}
	}

	public void clear5() {
		items.clear();
		notifyDataSetChanged();
	}

	public List getItems() {
		return items != null ? items : new ArrayList();
	}

	public void hideFooter() {
		if (footerVisible) {
			int position = Math.max(0, getItemCount() -1);
			footerVisible = false;
			notifyItemRemoved(position);
		}
	}

	public void removeItem(Object object) {
		items.remove(object);
		notifyDataSetChanged();
	}

	public void setItems(Collection objects) {
		items.clear();
		items.addAll(objects);
		notifyDataSetChanged();
	}

	public void showFooter() {
		if (!footerVisible) {
			// the footer is appended after the last item
			int position = getItemCount();
			footerVisible = true;
			notifyItemInserted(position);
		}
	}

	public void clearItems() {
		clear5();
	}

	/**
	 * Same as clear5: removes all items.
	 */
	public void clear() {
		clear5();
	}
}
