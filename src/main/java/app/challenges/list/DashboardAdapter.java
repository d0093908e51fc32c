/*
 * Base for the dashboard grid adapters. Subclasses supply the item list, selection and edit-mode
 * behaviour through the abstract methods. This class gives them three things: a list-reordering
 * helper for drag moves, no-op event hooks they can override, and two routines that color a header
 * and a title from the themed dashboard style. Theming looks up a style reference in the current
 * theme, copies its attributes into locals and recycles the TypedArray before touching any view.
 * DragViewHolder holds the per-row drag and selection flags and passes drag starts and drag ends
 * to a DragHelper.
 */
package app.challenges.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.Collections;
import java.util.List;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;

import drag.DragHelper;
import drag.DragItemHolder;
import drag.DraggableAdapter;

abstract class DashboardAdapter
		extends RecyclerView.Adapter
		implements DraggableAdapter {

	public abstract void resetItems();

	public abstract void setEditMode(boolean editMode);

	public abstract int getSelectedCount();

	public abstract void clearSelection();

	/**
	 * Moves the element at fromPos to dest by swapping neighbours one step at a time, so the items
	 * in between shift by one toward the vacated slot. For [A,B,C,D] from 0 to 2 the swaps give
	 * B,A,C,D then B,C,A,D; from 3 to 1 they give A,B,D,C then A,D,B,C. Equal positions make no
	 * swap.
	 */
	protected void moveItem(List list, int fromPos, int dest) {
		if (fromPos < dest) {
			for (int position = fromPos; position < dest; ++position) {
				Collections.swap(list, position, position + 1);
			}
		} else {
			for (int position = fromPos; position > dest; --position) {
				Collections.swap(list, position, position - 1);
			}
		}
	}

	public abstract void commitEdit();

	public abstract void onEditModeChanged(boolean editMode);

	public abstract boolean isEditMode();

	/**
	 * These event hooks do nothing here; DashboardView forwards each bus event to them, so a
	 * subclass overrides only the ones it reacts to.
	 */
	public void onEvent(ChallengeJoinEvent event) {
	}

	public void onEvent(GoalsListUpdatedEvent event) {
	}

	public void onEvent(UpdateSleepEvent event) {
	}

	public void onEvent(UpdateWorkoutsEvent event) {
	}

	public void onEvent(UpdateWeightsEvent event) {
	}

	protected void bindHeader(View header) {
		Context context = header.getContext();
		ImageView resultLogo = header.findViewById(ResourceIds2.resultLogo);
		TextView title = header.findViewById(ResourceIds2.title);
		TextView description = header.findViewById(ResourceIds2.description);
		ImageView ribons = header.findViewById(ResourceIds2.ribbons);

		// Without a dashboard style in the theme the header keeps the colors from its layout.
		int meStyle = BrandingHelper.getAttrResId(context, AttrIds.meDashboardStyle);
		if (meStyle <= 0) {
			Logger2.logInfo("Cannot find me dashboard style");
			return;
		}

		int resultLogoColor;
		int backgroundColor;
		int addColor;
		int ribbonsColor;
		ContextWrapper contextWrapper = new ContextWrapper(context);
		TypedArray ta = contextWrapper.getTheme().obtainStyledAttributes(meStyle, StyleableIds.meDashboard);
		if (ta == null) {
			return;
		}
		int internalBackgroundIcon = ta.getResourceId(StyleableIds.meDashboardLogoColor, -1);
		resultLogoColor = ContextCompat.getColor(context, internalBackgroundIcon);
		// Read as a plain color value rather than a color resource; the default -1 is opaque white
		// as an ARGB int.
		int headerImageColor = ta.getColor(StyleableIds.meDashboardHeaderImageColor, -1);
		int internalIcon = ta.getResourceId(StyleableIds.meDashboardTitleColor, -1);
		// Despite the local names, the title takes the title color attribute and the description
		// takes the description color attribute.
		backgroundColor = ContextCompat.getColor(context, internalIcon);
		internalIcon = ta.getResourceId(StyleableIds.meDashboardDescriptionColor, -1);
		addColor = ContextCompat.getColor(context, internalIcon);
		internalIcon = ta.getResourceId(StyleableIds.meDashboardRibbonsColor, -1);
		ribbonsColor = ContextCompat.getColor(context, internalIcon);

		// Recycled only after every value has been copied into locals; the views are updated
		// afterwards from those locals.
		ta.recycle();

		resultLogo.setImageDrawable(ViewUtils.tintDrawable(context, context.getResources()
				.getDrawable(DrawableIds.icResultLogo), resultLogoColor));
		title.setTextColor(backgroundColor);
		description.setTextColor(addColor);

		ribons.setImageDrawable(ViewUtils.tintDrawable(context, context.getResources()
				.getDrawable(DrawableIds.icRibbons), ribbonsColor));
		ImageView background = header.findViewById(ResourceIds2.headerImage);
		background.setImageDrawable(ViewUtils.tintDrawable(context, ContextCompat.getDrawable(context, DrawableIds.headerImage), headerImageColor));

	}

	/**
	 * Colors a single title with the text color attribute of the same dashboard style; like
	 * bindHeader, it leaves the view unchanged when the style is missing.
	 */
	protected void applyTextStyle(TextView title) {
		Context context = title.getContext();
		int meStyle = BrandingHelper.getAttrResId(context, AttrIds.meDashboardStyle);
		if (meStyle <= 0) {
			Logger2.logInfo("Cannot find me dashboard style");
			return;
		}
		int color;
		ContextWrapper contextWrapper = new ContextWrapper(context);
		TypedArray ta = contextWrapper.getTheme().obtainStyledAttributes(meStyle, StyleableIds.meDashboard);
		if (ta == null) {
			return;
		}
		int internalColor = ta.getResourceId(StyleableIds.meDashboardTextColor, -1);
		color = ContextCompat.getColor(context, internalColor);
		ta.recycle();

		title.setTextColor(color);
	}

	/**
	 * Row holder whose dragging is gated by dragEnabled: canDrag reports the flag, a selection
	 * starts a drag through the DragHelper only while it is set, and clearing a drag tells the
	 * helper to re-enable paging.
	 */
	static class DragViewHolder
			extends DragItemHolder {

		private DragHelper listener;
		private boolean selected;
		private boolean dragEnabled = true;

		DragViewHolder(ViewGroup parent, DragHelper listener) {
			super(parent);
			this.listener = listener;
		}

		@Override
		public boolean canDrag() {
			return dragEnabled;
		}

		@Override
		public void onDragCleared() {
			listener.enableViewPager();
		}

		@Override
		public void onSelected() {
			if (dragEnabled) {
				listener.onStartDrag(this);
			}
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public ViewGroup getItemView() {
			return (ViewGroup) itemView;
		}

		/**
		 * Turning this off makes both canDrag and onSelected refuse drags for this row.
		 */
		void setDragEnabled(boolean editMode) {
			dragEnabled = editMode;
		}

		/**
		 * The edit mode this row was last drawn in, so a repeated bind can tell whether its
		 * edit-mode look must be toggled.
		 */
		private boolean editing;

		public boolean isEditing() {
			return editing;
		}

		public void setEditing(boolean editing) {
			this.editing = editing;
		}
	}
}
