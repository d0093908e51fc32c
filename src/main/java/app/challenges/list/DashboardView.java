/*
 * Hosts the dashboard grid. It inflates a layout holding a header, a RecyclerView, edit and done
 * icons and a secondary view, colors them from the themed dashboard style, and installs one of
 * three adapters chosen by AdapterType. Edit mode is held both here and in the adapter, and
 * setEditMode keeps the ItemTouchHelper attached only while editing and swaps the two icons. As
 * the DragHelper for rows, it starts drags and asks the host through a Consumer to stop or resume
 * pager scrolling. Bus events are forwarded to the adapter; registration happens in setAdapterType
 * and is dropped on detach.
 */
package app.challenges.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.utils.AnimUtils;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.functions.Consumer;

import ui.dialogs.BaseOptionDialog;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;

import app.pager.ViewCallback;

import de.greenrobot.event.EventBus;

import decoration.SpacingDecoration;

import drag.DragHelper;
import drag.DragItemHolder;
import drag.DragTouchCallback;

public class DashboardView
		extends FrameLayout
		implements DragHelper {

	/**
	 * Null until setAdapterType runs. setEditMode, toggleEditMode and the event handlers
	 * dereference it directly, so setAdapterType must be called first.
	 */
	private DashboardAdapter adapter;
	private RecyclerView recyclerView;
	private ImageView editIcon;
	private ImageView doneIcon;
	private boolean editMode;
	/**
	 * Rebuilt for each adapter in setAdapterType; attached to the RecyclerView only in edit mode
	 * or when a drag starts.
	 */
	private ItemTouchHelper itemTouchHelper;
	private ViewCallback heightChangeListener;
	/**
	 * Receives true when a drag begins and false when it is cleared; it may be null, and each call
	 * site checks for that.
	 */
	private Consumer disableScrollCallback;
	private Context context;
	private View headerView;
	private View secondaryView;

	public DashboardView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	private void applyStyle() {
		int meStyle = BrandingHelper.getAttrResId(context, AttrIds.meDashboardStyle);
		if (meStyle <= 0) {
			Logger2.logInfo("Cannot find me dashboard style");
			return;
		}
		int headerColor;
		int dashboardColor;
		int addColor;
		Drawable background;
		int drawableState;
		int addIconColor;
		ContextWrapper contextWrapper = new ContextWrapper(context);
		TypedArray ta = contextWrapper.getTheme().obtainStyledAttributes(meStyle, StyleableIds.meDashboard);
		if (ta == null) {
			return;
		}
		int internalDrawableState = ta.getResourceId(StyleableIds.meDashboardHeaderColor, -1);
		headerColor = ContextCompat.getColor(context, internalDrawableState);
		internalDrawableState = ta.getResourceId(StyleableIds.meDashboardTint, -1);
		dashboardColor = ContextCompat.getColor(context, internalDrawableState);
		// Falls back to the default dashboard background drawable when the style sets none.
		internalDrawableState = ta.getResourceId(StyleableIds.meDashboardBackground, DrawableIds.dashboardBackground);
		background = ContextCompat.getDrawable(context, internalDrawableState);
		drawableState = ta.getResourceId(StyleableIds.meDashboardAddColor, -1);
		addColor = ContextCompat.getColor(context, drawableState);
		drawableState = ta.getResourceId(StyleableIds.meDashboardAddIconColor, -1);
		addIconColor = ContextCompat.getColor(context, drawableState);
		ta.recycle();

		headerView.setBackgroundColor(headerColor);

		// A tint of 0 leaves the shared background untinted; any other value tints it for both the
		// recycler and the secondary view.
		if (dashboardColor == 0) {
			recyclerView.setBackground(background);
			secondaryView.setBackground(background);
		} else {
			recyclerView.setBackground(ViewUtils.tintDrawable(context, background, dashboardColor));
			secondaryView.setBackground(ViewUtils.tintDrawable(context, background, dashboardColor));
		}

		// Both icons get the same circle background and icon tint, so only their visibility tells
		// them apart.
		editIcon.setBackground(ViewUtils.createCircleTintedDrawable(context,
				ContextCompat.getDrawable(context, DrawableIds.circleBackground), addColor, addIconColor, 0));
		doneIcon.setBackground(ViewUtils.createCircleTintedDrawable(context,
				ContextCompat.getDrawable(context, DrawableIds.circleBackground), addColor, addIconColor, 0));

		editIcon.setImageDrawable(ViewUtils.tintDrawable(context,
				ContextCompat.getDrawable(context, DrawableIds.icEdit), addColor));
		doneIcon.setImageDrawable(ViewUtils.tintDrawable(context,
				ContextCompat.getDrawable(context, DrawableIds.icDone), addColor));
	}

	private void initViews(Context context) {
		// Enabled before inflating so that vector drawables referenced from the layout can load
		// through AppCompat.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		inflate(context, MiscResourceIds.dashboardView, this);
		headerView = findViewById(ResourceIds2.header);

		recyclerView = findViewById(ResourceIds2.recyclerView);
		recyclerView.setOnKeyListener(this::onKey);

		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources()
				.getInteger(LayoutIds.dashboardSpanCount)));

		editIcon = findViewById(ResourceIds2.editIcon);
		doneIcon = findViewById(ResourceIds2.doneIcon);

		setupClickListeners();
		ViewUtils.addSpacingDecoration(recyclerView, DrawableIds.dashboardItemSpacing);
		secondaryView = findViewById(ResourceIds2.secondaryView);

		// Runs last because it styles the header, recycler, icons and secondary view, and all of
		// them must have been found above.
		applyStyle();
	}

	/**
	 * Back while the adapter is editing runs toggleEditMode and consumes the key; any other key,
	 * or Back outside edit mode, is left to default handling.
	 */
	private boolean onKey(View view, int key, KeyEvent keyEvent) {

		if (key == KeyEvent.KEYCODE_BACK) {
			DashboardAdapter currentAdapter = adapter;
			if (currentAdapter != null && currentAdapter.isEditMode()) {
				toggleEditMode();
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared by both icons. When leaving edit mode, the touch helper is detached and the adapter
	 * commits its edits before setEditMode(false) runs, so the adapter receives
	 * onEditModeChanged(false) twice. Entering edit mode only flips the flag.
	 */
	private void onEditClick(View v) {

		recyclerView.requestFocus();
		if (editMode) {
			itemTouchHelper.attachToRecyclerView(null);
			adapter.onEditModeChanged(false);
			adapter.commitEdit();
			recyclerView.clearFocus();
		}

		setEditMode(!editMode);

		if (heightChangeListener != null) {
			// disabling/enabling drag changes views visibility
			heightChangeListener.onView(this);
		}
	}

	/**
	 * The three notify methods are handed to the adapters in setAdapterType, and each passes the
	 * clicked view on to the height listener.
	 */
	private void notifyTodayClicked(View v) {
		if (heightChangeListener != null) {
			heightChangeListener.onView(v);
		}
	}

	private void notifyGoalsClicked(View v) {
		if (heightChangeListener != null) {
			heightChangeListener.onView(v);
		}
	}

	private void notifyChallengesClicked(View v) {
		if (heightChangeListener != null) {
			heightChangeListener.onView(v);
		}
	}

	private void setupClickListeners() {
		View.OnClickListener listener = this::onEditClick;
		editIcon.setOnClickListener(listener);
		doneIcon.setOnClickListener(listener);
	}

	/**
	 * Clears the selection first, then turns edit mode on only if the adapter then reports no
	 * selected items. The icon visibility set here repeats what setEditMode already did.
	 */
	private void toggleEditMode() {
		adapter.clearSelection();
		setEditMode(adapter.getSelectedCount() == 0);
		recyclerView.clearFocus();
		editIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
		doneIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called from DragViewHolder.onDragCleared. Because Consumer.accept declares Exception,
	 * failures are logged instead of propagated.
	 */
	@Override
	public void enableViewPager() {
		if (disableScrollCallback != null) {
			try {
				disableScrollCallback.accept(false);
			} catch (Exception e) {
				Logger2.logException(e);
			}
		}
	}

	@Override
	public void onStartDrag(DragItemHolder viewHolder) {
		// Drags start only in edit mode. Attaching again is harmless, since ItemTouchHelper
		// ignores a RecyclerView it is already attached to; paging is then disabled for the drag.
		if (adapter != null && adapter.isEditMode()) {
			itemTouchHelper.attachToRecyclerView(recyclerView);
			itemTouchHelper.startDrag(viewHolder);
			if (disableScrollCallback != null) {
				try {
					disableScrollCallback.accept(true);
				} catch (Exception e) {
					Logger2.logException(e);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration in setAdapterType, so a detached view stops receiving bus
		// events.
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Main-thread bus handlers that hand each event to the current adapter. Because registration
	 * is sticky, the latest stored events arrive as soon as setAdapterType registers.
	 */
	public void onEventMainThread(ChallengeJoinEvent event) {
		adapter.onEvent(event);
	}

	public void onEventMainThread(GoalsListUpdatedEvent event) {
		adapter.onEvent(event);
	}

	public void onEventMainThread(UpdateSleepEvent event) {
		adapter.onEvent(event);
	}

	public void onEventMainThread(UpdateWorkoutsEvent event) {
		adapter.onEvent(event);
	}

	public void onEventMainThread(UpdateWeightsEvent event) {
		adapter.onEvent(event);
	}

	public void refreshAdapter() {
		CommonUtils.applyToValue(adapter, input -> input.resetItems());
	}

	public void setAdapterEditMode(boolean editMode) {
		CommonUtils.applyToValue(adapter, input -> applyEditMode(editMode, input));
	}

	private static void applyEditMode(boolean editMode, DashboardAdapter input) {
		input.setEditMode(editMode);
	}

	/**
	 * Replaces the adapter and builds a fresh ItemTouchHelper around the new one.
	 */
	public void setAdapterType(@NonNull AdapterType adapterType) {
		switch (adapterType) {
			case TODAY:
				adapter = new DashboardAdapter2(this, recyclerView, editIcon, this::notifyTodayClicked);
				break;
			case GOALS:
				adapter = new CoachGoalsAdapter(this, recyclerView, editIcon, this::notifyGoalsClicked);
				break;
			case CHALLENGES:
				adapter = new SocialChallengesAdapter(this, recyclerView, editIcon,
						this::notifyChallengesClicked);
				break;
		}
		itemTouchHelper = new ItemTouchHelper(new DragTouchCallback(adapter));
		recyclerView.setAdapter(adapter);
		// The spacing decoration is added only when none exists, so switching adapter types does
		// not stack spacing.
		if (recyclerView.getItemDecorationCount() == 0) {
			recyclerView.addItemDecoration(new SpacingDecoration(getContext(),
					getContext().getResources().getDimensionPixelSize(DrawableIds.dashboardItemSpacing)));
		}
		// Every new adapter starts outside edit mode, with the touch helper detached.
		setEditMode(false);

		// Checked first because the event bus rejects registering the same subscriber twice, which
		// would happen on repeated calls.
		if (!EventBus.getDefault()
				.isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
	}

	public void setDisableViewPagerScrollCallback(Consumer callback) {
		disableScrollCallback = callback;
	}

	/**
	 * Requires setAdapterType to have run. The helper is attached only in edit mode, so rows
	 * cannot be dragged otherwise; the adapter is told before the field changes.
	 */
	public void setEditMode(boolean editMode) {
		itemTouchHelper.attachToRecyclerView(editMode ? recyclerView : null);
		adapter.onEditModeChanged(editMode);
		if (editMode){
			editIcon.setVisibility(View.GONE);
		doneIcon.setVisibility(View.VISIBLE);
		} else{
			editIcon.setVisibility(View.VISIBLE);
			doneIcon.setVisibility(View.GONE);
		}

		this.editMode = editMode;
	}

	public void setOnHeightChangeListener(ViewCallback heightChangeListener) {
		this.heightChangeListener = heightChangeListener;
	}

	/**
	 * Shows the dialog only when the context resolves to an activity, tagged with the dialog's
	 * simple class name; otherwise nothing is shown.
	 */
	public void showDialog(BaseOptionDialog dialogFragment) {
		FragmentManager manager;
		FragmentActivity activity = AppUtils.findAppCompatActivity(getContext());
		if (activity != null) {
			manager = activity.getSupportFragmentManager();
		} else {
			manager = null;
		}
		if (manager != null) {
			dialogFragment.show(manager, dialogFragment.getClass()
					.getSimpleName());
		}
	}

	/**
	 * Toggles the secondary view, looked up by id each time. The non-animated path resets alpha to
	 * 1 so that a view faded by an earlier animation becomes fully opaque.
	 */
	public void setFabVisible(boolean visible, boolean animate) {

		View fab = findViewById(ResourceIds2.secondaryView);
		if (animate) {
			AnimUtils.animateVisibility(fab, visible ? View.VISIBLE : View.GONE, 0.5f, 0.1f, 500);

		} else {
			fab.setAlpha(1);
			ViewUtils.setVisibilityAll(visible ? View.VISIBLE : View.GONE, fab);
		}
	}

	/**
	 * Selects which adapter setAdapterType installs.
	 */
	public enum AdapterType {
		TODAY, GOALS, CHALLENGES
	}
}
