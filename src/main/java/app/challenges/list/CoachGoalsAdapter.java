/*
 * Shows the user's coach goals as dashboard rows that can be reordered by drag and deleted. Goals
 * load through GoalService on a shared single-thread scheduler. Their catalog message titles are
 * filled in, then the list is sorted by the saved goal order. Up to two footer rows follow the
 * goals: an add-goal placeholder and a goal-limit notice, counted by footerCount. The list itself,
 * footerCount, selectionMode and pendingRemovals are shared by the load, delete and edit paths.
 * Entering edit mode snapshots the list, so clearSelection can restore it and commitEdit can save
 * the new order.
 */
package app.challenges.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import app.pager.ViewCallback;

import com.ralnoto.tracker.legacy.activities.GoalsListActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.CatalogImageLoader;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.GoalService;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.CircleCropTransformation;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;

import drag.DragHelper;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import markdown.ImageMarkdown;

import app.network3.ResourceLink;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import retrofit2.Response;

public class CoachGoalsAdapter extends DashboardAdapter
{
	/* **********************************************************************
	 *
	 * Public Interface
	 *
	 * ********************************************************************** */

	public boolean isAtGoalLimit()
	{
		// The limit counts as reached once the size equals maxGoals: with a limit of 5, five goals
		// return true, which makes updateFooterState drop every footer row.
		return goals.size() >= maxGoals;
	}

	/* **********************************************************************
	 *
	 * Private Members
	 *
	 * ********************************************************************** */

	/** The maximum number of goals allowed for the user. */
	private static final int maxGoals = TrackerApplication.getInstance().getResources().getInteger(LayoutIds.maxCoachGoals);

	/** The pending goals request, if still running. */
	private Disposable pendingRequest;

	/** The collection of active subscriptions. */
	private CompositeDisposable disposables = new CompositeDisposable();

	/** The list of coach goals. */
	private List<NotificationDatum> goals = new ArrayList<>();

	/** The goals as they were when edit mode began, restored when the edit is discarded. */
	private List<NotificationDatum> allGoals = new ArrayList<>();

	/** The collection of goals pending removal. */
	private Set<NotificationDatum> pendingRemovals = new HashSet<>();

	/**
	 * The single thread scheduler for network requests, shared by all adapters so only one thread
	 * is ever created.
	 */
	private static final Scheduler ioScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

	/** The host dashboard view. */
	private final DashboardView host;

	/** The view callback for handling load completions. */
	private final ViewCallback completionCallback;

	/** The on click listener for handling add goal click events. */
	private View.OnClickListener addGoalClickListener = view -> onAddGoalClick(view);

	/** <code>true</code> while in edit mode; <code>false</code> otherwise. */
	private boolean selectionMode;

	/** The header view. */
	private View headerView;

	/** The drag selection callback handler. */
	private final DragHelper selectionCallbacks;

	/** The footer view count for no items or at max items. */
	private int footerCount;

	public CoachGoalsAdapter(DashboardView host, RecyclerView recyclerView, View headerView, ViewCallback completionCallback)
	{
		super();
		this.host = host;
		// The host also serves as the drag helper, so drag starts and edit-finished notices go
		// back to the same dashboard view.
		this.selectionCallbacks = host;
		this.headerView = headerView;
		headerView.setVisibility(View.VISIBLE);
		this.completionCallback = completionCallback;
		// With stable ids off, notifyItemMoved and notifyItemRemoved address rows only by
		// position, which is why delete and move pass the current index in goals.
		setHasStableIds(false);
	}

	private static void onAddGoalClick(View view)
	{
		// The setting picks between the unified goals screen and the plain goals list each time
		// the placeholder is tapped.
		if (AppSettings.useUnifiedGoalsView())
		{
			CoachGoalsUnifiedViewActivity.startWithTitle(view.getContext(), ResourceIds.goalsTitle);
		}
		else
		{
			GoalsListActivity.startFromDashboard(view.getContext());
		}
	}

	private void bindGoalItem(final DragViewHolder holder, final NotificationDatum goal)
	{
		holder.setDragEnabled(true);
		final View view = holder.getItemView();
		final TextView title = view.findViewById(ResourceIds2.title);
		final TextView value = view.findViewById(ResourceIds2.value);
		// The value text puts the target sum first and the achieved sum second, with a six-per-em
		// space on each side of the slash. For example, targets totalling 10 and values totalling
		// 4 give "10 / 4".
		final int sum = CoachGoalsHelper.sumValues(goal.getObjectives());
		final int target = CoachGoalsHelper.sumTargetValues(goal.getObjectives());
		final String valueText = String.valueOf(target) + "\u2006/\u2006" + String.valueOf(sum);
		title.setText(goal.getTitle());
		value.setText(valueText);

		bindSelection(holder, view, goal);

		// The touch listener only starts a drag and returns false, so the click listener below
		// still receives taps.
		view.setOnTouchListener((view1, event) -> onItemTouch(holder, view1, event));
		view.setOnClickListener(view1 -> onGoalClick(holder, goal, view1));
	}

	private boolean onItemTouch(final DragViewHolder holder, final View view, final MotionEvent event)
	{
		// In edit mode a drag starts on the first finger-down, with no long press needed.
		if (selectionMode && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
		{
			selectionCallbacks.startDrag(holder);
		}
		// Returning false leaves the event unconsumed, so normal click handling and the drag
		// helper still see it.
		return false;
	}

	private void onGoalClick(final DragViewHolder holder, final NotificationDatum goal, final View view)
	{
		// Taps on a goal do nothing while editing, so the delete icon and dragging are not mixed
		// up with opening the details screen.
		if (!selectionMode)
		{
			// The goal's "self" link is the same path that deleteGoal later sends the delete
			// request to.
			CoachGoalDetailsActivity.startWithUrl(
				holder.getItemView().getContext(),
				Category.getGoalsCategory(goal.getCategory()),
				ResourceLink.findDecodedServerPath(goal.getLinks(), "self"),
				goal.getMessage(),
				goal.getCompleted(),
				false);
		}
	}

	private void bindPlaceholderItem(final ViewGroup viewGroup, final ViewGroup parent)
	{
		// Tapping anywhere on the placeholder card opens the same add-goal screen as
		// onAddGoalClick.
		parent.setOnClickListener(addGoalClickListener);
		final TextView title = parent.findViewById(ResourceIds2.title);
		final TextView value = parent.findViewById(ResourceIds2.value);
		final ImageView icon = parent.findViewById(ResourceIds2.icon);
		icon.setVisibility(View.VISIBLE);
		// Em dashes stand in for both numbers because the placeholder has no objectives to sum.
		value.setText("\u2014/\u2014");
		title.setText(ResourceIds.addGoal);
		styleDashboardCard(viewGroup, parent);
	}

	private void styleDashboardCard(final ViewGroup viewGroup, final View placeholder)
	{
		final Context context = placeholder.getContext();
		final int attr = BrandingHelper.getAttrResId(context, AttrIds.meDashboardStyle);

		// Without a dashboard style attribute in the theme, the card keeps the layout's default
		// colors and icon.
		if (attr <= 0)
		{
			Logger2.logInfo("Cannot find me dashboard style");
			return;
		}

		final Resources.Theme theme = new ContextWrapper(context).getTheme();
		TypedArray a = theme.obtainStyledAttributes(attr, StyleableIds.MeDashboard);

		if (a == null)
		{
			return;
		}

		int iconTint = a.getColor(StyleableIds.MeDashboard_iconTint, Color.WHITE);
		// A missing resource id falls back to -1, so each of these three colors is expected to be
		// defined in the style.
		int foreground = ContextCompat.getColor(context, a.getResourceId(StyleableIds.MeDashboard_valueColor, -1));
		int foregroundTwo = ContextCompat.getColor(context, a.getResourceId(StyleableIds.MeDashboard_titleColor, -1));
		int background = ContextCompat.getColor(context, a.getResourceId(StyleableIds.MeDashboard_iconBackground, -1));

		// The typed array is recycled as soon as the four colors are read, before any drawables
		// are loaded.
		a.recycle();

		final Drawable iconDrawable = ContextCompat.getDrawable(context, DrawableIds.addGoalIcon);
		final ImageView icon = placeholder.findViewById(ResourceIds2.icon);
		final Drawable tintedIconDrawable = ViewUtils.tintDrawable(context, iconDrawable, iconTint);
		icon.setImageDrawable(tintedIconDrawable);
		icon.setVisibility(View.VISIBLE);

		final TextView title = placeholder.findViewById(ResourceIds2.title);
		final TextView value = placeholder.findViewById(ResourceIds2.value);

		// A themed dashboard colors the icon background, the text and the forward arrow with the
		// style's colors. The forward arrow takes the title color.
		if (AppSettings.isDashboardThemed())
		{
			final Drawable background_drawable = context.getResources().getDrawable(DrawableIds.iconBackground);
			final Drawable tintedIconBackground = ViewUtils.tintDrawable(context, background_drawable, background);
			final FenveriaImageView goalBackground = placeholder.findViewById(ResourceIds2.forwardIcon);
			icon.setBackground(tintedIconBackground);
			value.setTextColor(foreground);
			title.setTextColor(foregroundTwo);

			final Drawable forwardImageDrawable = context.getResources().getDrawable(DrawableIds.forwardArrow);
			final Drawable tintedForwardImage = ViewUtils.tintDrawable(context, forwardImageDrawable, foregroundTwo);
			goalBackground.setImageDrawable(tintedForwardImage);
		}
		else
		{
			final Drawable background_drawable = context.getResources().getDrawable(DrawableIds.iconBackground);
			// Alpha 127 of 255 makes the background about half transparent while keeping its RGB.
			// For example, 0xFF336699 becomes 0x7F336699.
			final Drawable tintedIconBackground = ViewUtils.tintDrawable(
				context, background_drawable, Color.argb(127, Color.red(background), Color.green(background), Color.blue(background)));
			final ImageView goalBackground = placeholder.findViewById(ResourceIds2.thumbnail);
			goalBackground.setBackground(tintedIconBackground);
			final int titleTextColor = title.getCurrentTextColor();
			// The title's current color is faded the same way, and the value then copies that
			// already-faded color.
			title.setTextColor(Color.argb(127, Color.red(titleTextColor), Color.green(titleTextColor), Color.blue(titleTextColor)));

			value.setTextColor(title.getCurrentTextColor());
		}
	}

	private void deleteGoal(final NotificationDatum goal)
	{
		// A goal already being deleted, or no longer in the list, is skipped, so double taps send
		// only one request.
		if (pendingRemovals.contains(goal) || goals.indexOf(goal) == -1)
		{
			// If we've already seen this or do not exist, abort.
			return;
		}
		final String deleteUrl = ResourceLink.findDecodedServerPath(goal.getLinks(), "self");
		pendingRemovals.add(goal);
		// The fab stays visible while any delete in pendingRemovals is running. It is hidden again
		// only when the set empties.
		host.setFabVisible(true, true);
		final Disposable deleteItem = BaseService.getInstance()
			.deleteItemByUrl(deleteUrl)
			.subscribeOn(ioScheduler)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableObserver<Response>()
			{
				@Override
				public void onNext(final Response value)
				{
					// The position is looked up again here because the list may have been reloaded
					// or reordered while the request ran.
					final int pos = goals.indexOf(goal);
					if (pos != -1)
					{
						goals.remove(goal);
						CoachGoalsHelper.removeMatchingId(goal, RequestType.GET_USER_GOALS);
						// Expiring the available-catalog cache lets the deleted goal's catalog
						// entry be offered again on the next fetch.
						CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);
						CoachGoalsHelper.postGoalEvents();
						final int oldFooterCount = footerCount;
						updateFooterState();
						// A matching footer count allows an animated single-row removal. A change
						// adds or drops footer rows, so the whole list is rebound. For example,
						// deleting one of five goals at a limit of 5 moves footerCount from 0 to
						// 1.
						if (footerCount == oldFooterCount)
						{
							notifyItemRemoved(pos);
						}
						else
						{
							notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onComplete()
				{
					pendingRemovals.remove(goal);
					if (pendingRemovals.isEmpty())
					{
						host.setFabVisible(false, true);
					}
					// The completion callback runs only after a successful delete. On error,
					// loadGoals below reports through its own completion.
					completionCallback.onView(host);
				}

				@Override
				public void onError(final Throwable e)
				{
					Logger2.logException(e);
					SnackbarHelper.showSnackbarText(host, host.getContext().getString(ResourceIds.noConnectionMessage));
					// Reloading after a failure brings the list back to what the server holds,
					// since the local list was not changed.
					loadGoals(false);

					pendingRemovals.remove(goal);
					if (pendingRemovals.isEmpty())
					{
						host.setFabVisible(false, true);
					}
				}
			});
		disposables.add(deleteItem);
	}

	private void loadGoals(final boolean refreshCacheOnly)
	{
		// Only one load runs at a time. Calls made while one is in flight are dropped, not queued.
		if (pendingRequest != null && !pendingRequest.isDisposed())
		{
			return;
		}

		// Before the first response, the footer is computed for the empty list so the placeholder
		// rows can show while loading.
		if (goals.isEmpty() && pendingRequest == null)
		{
			updateFooterState();
			// The first load and the other reloads use different second arguments to
			// setFabVisible. Reloads with refreshCacheOnly true skip this call.
			host.setFabVisible(true, false);
		}
		else if (!refreshCacheOnly)
		{
			host.setFabVisible(true, true);
		}

		pendingRequest = GoalService.getInstance()
			.fetchGoals(false)
			.subscribeOn(ioScheduler)
			.flatMap(value -> resolveMessages(value))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableObserver<CoachMessagesResponse>()
			{
				@Override
				public void onNext(final CoachMessagesResponse value)
				{
					if (value == null || value.getData() == null)
					{
						return;
					}

					// The server list replaces the current one entirely, then reorderGoals applies
					// the saved user order to it.
					goals = value.getData();

					reorderGoals();
				}

				@Override
				public void onComplete()
				{
					// The footer and item notifications happen only on completion, so the rows are
					// rebound once per load, not once per emission.
					updateFooterState();
					notifyDataSetChanged();
					completionCallback.onView(host);
					host.setFabVisible(false, true);
					updateEditMode();
				}

				@Override
				public void onError(final Throwable e)
				{
					Logger2.logException(e);
					host.setFabVisible(false, true);
					// The error path neither recomputes the footer nor notifies, so the rows
					// already shown stay as they were.
					updateEditMode();
				}
			});
		disposables.add(pendingRequest);
	}

	private void updateEditMode()
	{
		// getSelectedCount returns the goal count, so an empty goal list forces the host out of
		// edit mode.
		if (getSelectedCount() == 0)
		{
			host.setEditMode(false);
		}
	}

	private ObservableSource<CoachMessagesResponse> resolveMessages(final CoachMessagesResponse value)
	{
		// A null response or a null data list passes through unchanged, and onNext then ignores
		// it.
		return value != null && value.getData() != null ? mapToMessages(value) : Observable.just(value);
	}

	private Observable<CoachMessagesResponse> mapToMessages(final CoachMessagesResponse value)
	{
		// The merged stream starts empty, and one catalog lookup is added for each goal that has a
		// message key. Goals without a message are not looked up.
		Observable<OptionalValue<MessageDataHolder>> messageObservable = Observable.empty();
		final Collection<NotificationDatum> goalCollection = CommonUtils.nullToEmptyCollection(value.getData());
		for (final NotificationDatum goalItem : goalCollection)
		{
			if (goalItem.getMessage() != null)
			{
				final Map<String, String> goalQuery =
					CatalogRepository.getInstance().buildKeyedQuery(-1, goalItem.getMessage(), SubCategory.GOAL);
				messageObservable =
					messageObservable.mergeWith(CatalogRepository.getInstance().getCatalogMessagesByKey(goalQuery, goalItem.getId()));
			}
		}
		// toList waits for every lookup before titles are applied. onErrorReturn hands back the
		// unmodified response, so a failed title lookup never fails the goal load.
		return messageObservable.toList()
			.toObservable()
			.flatMap(messageHolders -> applyTitles(goalCollection, value, messageHolders))
			.defaultIfEmpty(value)
			.onErrorReturn(error -> recoverResponse(value, error));
	}

	private ObservableSource<CoachMessagesResponse> applyTitles(
		final Collection<NotificationDatum> goalCollection,
		final CoachMessagesResponse value,
		final List<OptionalValue<MessageDataHolder>> messageHolders)
	{
		// Holders whose value is null, or whose message has no title, are skipped, so those goals
		// keep their server titles.
		if (CommonUtils.isNotEmptyCollection(messageHolders))
		{
			for (final OptionalValue<MessageDataHolder> messageHolder : messageHolders)
			{
				final MessageDataHolder message = messageHolder.value;
				if (message != null && message.getTitle() != null)
				{
					syncTitles(goalCollection, message.getKey(), message.getTitle());
				}
			}
		}
		return Observable.just(value);
	}

	private void syncTitles(final Collection<NotificationDatum> goalCollection, final String key, final String title)
	{
		for (final NotificationDatum goal : goalCollection)
		{
			// Several goals can share one message key, and each matching goal gets the catalog
			// title. Goals with a null title are never changed.
			if (goal.getMessage() != null && goal.getTitle() != null && goal.getMessage().equals(key) && !goal.getTitle().equals(title))
			{
				goal.setTitle(title);
			}
		}
	}

	private static CoachMessagesResponse recoverResponse(final CoachMessagesResponse value, final Throwable error)
	{
		Logger2.logException(error);
		// The error is logged and then swallowed, so the caller receives the response without
		// catalog titles.
		return value;
	}

	private void loadThumbnail(final ImageView icon, final NotificationDatum goal)
	{
		// Only the first image in the goal's lead markdown is used, cropped to a circle. If the
		// lead has no image, the icon is left as it is.
		final ImageMarkdown.ImageMarkdownHolder imageHolder = ImageMarkdown.parseMarkdown(goal.getLead());
		if (CommonUtils.isNotEmptyCollection(imageHolder.getImageMarkdowns()))
		{
			final CircleCropTransformation transform = new CircleCropTransformation();
			CatalogImageLoader.fetchAndLoad(icon, imageHolder.getImageMarkdowns().get(0).getLink(), null, transform, "thumbnail");
		}
	}

	@Override
	public void onEvent(final GoalsListUpdatedEvent event)
	{
		// The cache is only marked dirty, not expired as in setEditMode, before the reload. The
		// reload runs with refreshCacheOnly true, so it skips the fab calls made before the
		// request.
		CacheManager.INSTANCE.markAllDirty(RequestType.GET_USER_GOALS);
		loadGoals(true);
	}

	private void updateFooterState()
	{
		// An empty list gets two footer rows, the placeholder and the view type 2 row. A non-empty
		// list gets only the placeholder, and the limit overrides both to zero.
		footerCount = goals.isEmpty() ? 2 : 1;
		if (isAtGoalLimit())
		{
			footerCount = 0;
		}
	}

	/* ***********************************************************************************************
	 *
	 *
	 * RecyclerView.Adapter
	 *
	 *
	 * *********************************************************************************************** */

	// View types: 0 = goal, 1 = add goal placeholder, 2 = goal limit notice.
	@Override
	public DragViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		ViewGroup itemView;
		switch (viewType)
		{
		case 0:
			itemView = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.goalItem, parent, false);
			// Goal rows and placeholder rows share one layout and differ only in how they are
			// bound.
			bindHeader(itemView);
			return new DragViewHolder(itemView, selectionCallbacks);
		case 1:
			itemView = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.goalItem, parent, false);
			bindPlaceholderItem(parent, itemView);
			bindHeader(itemView);
			return new DragViewHolder(itemView, selectionCallbacks);
		default:
			// Every view type other than 0 and 1 builds the limit notice row.
			itemView = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.maxLimitItem, parent, false);
			final TextView maxLimit = itemView.findViewById(ResourceIds2.maxLimitText);
			applyTextStyle(maxLimit);
			maxLimit.setText(ResourceIds.maxGoalsReached);
			return new DragViewHolder(itemView, selectionCallbacks);
		}
	}

	public void bindItem(final DragViewHolder holder, final int position)
	{
		// Positions past the goals are footer rows, whose content was set when they were created.
		if (position < goals.size())
		{
			final NotificationDatum goal = goals.get(position);
			bindGoalItem(holder, goal);
		}
		else
		{
			// Footer rows can never be dragged, and their touch listener is cleared so no drag
			// starts from them.
			holder.setDragEnabled(false);
			holder.getItemView().setOnTouchListener(null);
		}
	}

	@Override
	public int getItemCount()
	{
		// Footer rows appear alongside goals only in edit mode. Outside it they show only when
		// there are no goals. For example, 3 goals with footerCount 1 give 4 rows while editing
		// and 3 otherwise.
		if (selectionMode)
		{
			return goals.size() + footerCount;
		}
		else if (goals.isEmpty())
		{
			return footerCount;
		}
		else
		{
			return goals.size();
		}
	}

	@Override
	public int getSelectedCount()
	{
		return goals.size();
	}

	@Override
	public boolean isEditMode()
	{
		return selectionMode;
	}

	@Override
	public int getItemViewType(final int position)
	{
		// Row types follow the layout from updateFooterState: goal rows first, then the
		// placeholder at footer offset 0, then view type 2 at offset 1.
		if (position < goals.size())
		{
			return 0;
		}
		final int offset = position - goals.size();
		// Offsets outside the current footer count fall back to the goal type.
		if (offset < 0 || offset >= footerCount)
		{
			return 0;
		}
		if (offset == 0)
		{
			return 1;
		}
		if (offset == 1)
		{
			return 2;
		}
		return 0;
	}

	@Override
	public boolean onItemMove(final int fromPosition, final int toPosition)
	{
		// Moves that would land on a footer row are refused, so goals never change places with the
		// placeholder or the limit notice.
		if (toPosition < goals.size())
		{
			moveItem(goals, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}
		return false;
	}

	@Override
	public void onItemDismiss(final int position)
	{
	}

	@Override
	public void resetItems()
	{
		// Resetting reloads from the server. The reload replaces any unsaved drag order with the
		// saved order.
		loadGoals(true);
	}

	@Override
	public void setEditMode(final boolean refreshCacheOnly)
	{
		// The goals cache is expired first so the reload asks the server again.
		CacheManager.INSTANCE.expireAll(RequestType.GET_USER_GOALS);
		loadGoals(refreshCacheOnly);
	}

	@Override
	public void onAttachedToRecyclerView(final RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		// Up to 12 goal-row holders are kept for reuse. Footer types keep the default pool size.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 12);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		DragViewHolder derivedHolder = (DragViewHolder)holder;
		bindItem(derivedHolder, position);
	}

	@Override
	public void onDetachedFromRecyclerView(final RecyclerView recyclerView)
	{
		super.onDetachedFromRecyclerView(recyclerView);
		// Disposing the composite cancels every load and delete still running, so none of their
		// callbacks touch the adapter after detach.
		disposables.dispose();
		// Clearing pending removals lets a later delete of the same goal pass the duplicate guard.
		pendingRemovals.clear();
	}

	@Override
	public void commitEdit()
	{
		// The saved id order is what reorderGoals applies after each load.
		TrackerApplication
			.getInstance()
			.getSettings()
			.setGoalOrder(goals);
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onEditModeChanged(final boolean isEditing)
	{
		selectionMode = isEditing;
		// The footer is recomputed because getItemCount shows footer rows while editing even when
		// goals exist.
		updateFooterState();
		if (isEditing)
		{
			// The snapshot is a separate list, so drag moves in goals do not change what
			// clearSelection restores.
			allGoals = new ArrayList<>(goals);
		}
		else
		{
			selectionCallbacks.onEditFinished();
		}
		// A full rebind is needed because every row's delete icon, thumbnail and row count change
		// together.
		notifyDataSetChanged();
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void clearSelection()
	{
		// Discarding the edit restores the order captured when edit mode began.
		goals = allGoals;
		notifyDataSetChanged();
	}

	@Override
	public boolean canDropOver(final RecyclerView.ViewHolder current, final RecyclerView.ViewHolder target)
	{
		// Only goal rows, type 0, accept a dragged item.
		return target.getItemViewType() != 1 && target.getItemViewType() != 2;
	}

	private void bindSelection(final DragViewHolder holder, final View view, final NotificationDatum goal)
	{
		final ImageView thumbnail = view.findViewById(ResourceIds2.thumbnail);
		final ImageView deleteIcon = view.findViewById(ResourceIds2.deleteIcon);
		deleteIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

		// The holder's selected flag records the mode last drawn, so the fade animations run once
		// per mode change and not on every rebind.
		if ((holder.isSelected() != selectionMode))
		{
			ViewUtils.animateFade(deleteIcon.getDrawable(), !selectionMode);
			thumbnail.setVisibility(selectionMode ? View.INVISIBLE : View.VISIBLE);

			final ImageView goalBackground = view.findViewById(ResourceIds2.forwardIcon);
			final Drawable forwardImageDrawable = goalBackground.getDrawable();
			ViewUtils.animateFade(forwardImageDrawable, selectionMode);
			goalBackground.setImageDrawable(forwardImageDrawable);

			holder.setSelected(selectionMode);
		}
		// The delete listener is set on every bind, so a recycled row always deletes the goal it
		// now shows.
		deleteIcon.setOnClickListener(view1 -> onDeleteClick(goal, view1));
		if (!selectionMode)
		{
			// Thumbnails load only outside edit mode, where the thumbnail is visible.
			loadThumbnail(thumbnail, goal);
		}
	}

	private void onDeleteClick(final NotificationDatum goal, final View ignored)
	{
		confirmDelete(goal);
	}

	private void confirmDelete(final NotificationDatum goal)
	{
		final AppCompatActivity activity = AppUtils.findAppCompatActivity(host.getContext());
		// Without an AppCompatActivity in the host's context chain, no dialog can be shown, so the
		// tap is ignored.
		if (activity == null)
		{
			return;
		}

		// Connectivity is checked before confirming, so an offline tap shows a message and never
		// starts a delete.
		if (ConnectivityChecker.isNetworkAvailable())
		{
			final DialogInterface.OnClickListener okListener = (dialogInterface, i) -> onDeleteConfirmed(goal, dialogInterface, i);

			DialogHelper
				.getInstance()
				.showButtonDialog(
					activity,
					activity.getString(ResourceIds.deleteGoalTitle),
					activity.getString(ResourceIds.deleteGoalMessage),
					okListener,
					ResourceIds.delete,
					ResourceIds.cancel);
		}
		else
		{
			DialogHelper.getInstance().showMessage(activity, activity.getString(ResourceIds.noConnectionTitle), activity.getString(ResourceIds.noConnectionMessage));
		}
	}

	private void onDeleteConfirmed(final NotificationDatum goal, final DialogInterface dialogInterface, final int i)
	{
		// The dialog and button arguments are unused, and confirming goes straight to deleteGoal.
		deleteGoal(goal);
	}

	private void reorderGoals()
	{
		final List<String> ids = TrackerApplication.getInstance().getSettings().getGoalOrder();
		final List<String> currentIds = new ArrayList<>();
		for (final NotificationDatum goalData : goals)
		{
			currentIds.add(goalData.getId());
		}
		// Saved ids no longer on the server are dropped, and new server ids are appended in server
		// order. For example, saved [b, a, x] with current [a, b, c] gives [b, a, c].
		ids.retainAll(currentIds);
		currentIds.removeAll(ids);
		ids.addAll(currentIds);

		final List<NotificationDatum> reorderedGoals = new ArrayList<>(goals.size());
		for (final String id : ids)
		{
			// Each id is looked up again in the server list, and the first goal with that id is
			// taken.
			reorderedGoals.add((NotificationDatum) CollectionUtils.findFirst(goals, goalData -> matchesId(id, (NotificationDatum) goalData)));
		}
		goals = reorderedGoals;
	}

	private static boolean matchesId(final String id, final NotificationDatum goalData)
	{
		// A goal with a null id would throw here, so every goal is expected to carry an id.
		return goalData.getId().equals(id);
	}
}
