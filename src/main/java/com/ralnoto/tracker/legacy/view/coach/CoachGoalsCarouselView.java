/*
 * Shows the user's coach goals as swipeable cards in a ViewPager with a page indicator. Goals come
 * from the catalog-messages request, run through the inner loader on a background scheduler and
 * delivered on the main thread. They are then sorted by importance, trimmed to the first
 * getMaxGoals() entries and turned into cards by showGoals. Loading is tied to the view's
 * lifecycle: attaching or becoming visible loads through the cache, detaching disposes the pending
 * request, and a successful share reloads with the cache expired. A single completed placeholder
 * card fills the pager whenever no goals are shown.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.async.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.databinding.CarouselBinding2;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

import app.network3.ApiClient;

import app.adapters.NotificationAdapter;

import app.goals.GoalActionListener;

import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

public class CoachGoalsCarouselView extends LinearLayout {

  /**
   * Last list passed to showGoals, kept so an identical non-empty result does not rebuild every
   * card.
   */
  private List<NotificationDatum> goals;
  /**
   * Positions in the shown list whose cards are drawn highlighted; cleared and refilled on each
   * rebuild, and never holds more than two entries.
   */
  private List<Integer> highlightedIndices = new ArrayList<>(2);

  private CarouselPagerAdapter adapter = new CarouselPagerAdapter();

  protected CarouselBinding2 binding;

  private LayoutInflater inflater;

  private CarouselLoader loader = new CarouselLoader();

  public CoachGoalsCarouselView(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);

    inflater = LayoutInflater.from(context);

    // Inflates the carousel layout and attaches it to this view, so the binding's pager and
    // indicator live inside it.
    binding = DataBindingUtil.inflate(inflater, MiscResourceIds.CAROUSEL_LAYOUT, this, true);

    // Adds a placeholder card before the adapter is set, so the pager is never empty while the
    // first load runs.
    setEmptyCarouselCard(new NotificationDatum.Builder().completed(true).build());

    binding.viewPager.setAdapter(adapter);
    binding.pagerIndicator.setViewPager(binding.viewPager);
  }

  private void setEmptyCarouselCard(@NonNull NotificationDatum goal) {
    NotificationAdapter.GoalViewHolder holder = new NotificationAdapter.GoalViewHolder(
        inflater.inflate(MiscResourceIds.NOTIFICATION_ITEM_LAYOUT, binding.viewPager, false),
        "CAROUSEL_IMAGE_LOAD");

    // Binds the goal at position 0 with no company data and no highlight, then removes its content
    // click so the placeholder cannot be tapped.
    holder.bind(goal, 0, pagerListener, new TreeSet<>(), null, false);
    holder.clearContentClickListener();

    // Appends without clearing, so callers that need the placeholder alone must clear the cards
    // first, as showGoals does.
    adapter.addCard(holder);
    adapter.notifyDataSetChanged();
  }

  /**
   * Shared by every card, including the placeholder: a successful share hides the loading view and
   * reloads with the cache expired, while a failed share leaves the loading view showing.
   */
  private GoalActionListener pagerListener = new GoalActionListener() {
    @Override
    public void onShareSucceeded() {
      binding.loadingView.setVisibility(GONE);
      restartLoading();
    }

    @Override
    public void onShareFailed() {
      binding.loadingView.setVisibility(VISIBLE);
    }
  };

  protected void restartLoading() {
    loadGoals(true);
  }

  /**
   * Pages are the root views of prebuilt card holders rather than views created on demand, so each
   * card keeps its bound state while swiping.
   */
  class CarouselPagerAdapter extends PagerAdapter {
    List<NotificationAdapter.GoalViewHolder> cards = new ArrayList<>();

    void addCard(NotificationAdapter.GoalViewHolder holder) {
      cards.add(holder);
    }

    void clearCards() {
      cards.clear();
    }

    @Override
    public int getCount() {
      return CommonUtils.isNullOrEmptyCollection(cards) ? 0 : cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = cards.get(position).getRootView();
      // Each card already owns its view, so instantiateItem only attaches it and returns that same
      // view as the page key; isViewFromObject then matches by identity.
      container.addView(view, 0);
      return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
      // Reporting every page as gone makes notifyDataSetChanged drop and re-instantiate all pages,
      // which is needed because the card list is replaced in full on each rebuild.
      return POSITION_NONE;
    }
  }

  public void refresh() {
    loadGoals(true);
  }

  protected void loadGoals(boolean force) {
    loader.load(force);
  }

  protected void showGoals(List<NotificationDatum> goals, UserCompanyData ucd) {
    if (CommonUtils.isNotEmptyCollection(goals)) {
      // An equal non-empty list returns early and keeps the current cards, but an empty or null
      // list always falls through and rebuilds the placeholder.
      if (goals.equals(this.goals)){
        return;
      }
    }

    this.goals = goals;

    adapter.clearCards();
    highlightedIndices.clear();

    if (CommonUtils.isNotEmptyCollection(goals)) {
      // highlight at most two important notifications
      int alarmCounter = 0;
      // Scans in list order and stops after two hits; with importances 0.9, 0.5, 0.7, 0.8 the
      // indices 0 and 2 are highlighted, and the card at 3 is not.
      for (int i = 0; i < goals.size(); i++) {
        NotificationDatum goal = goals.get(i);
        if (goal.getImportance() != null && goal.getImportance() >= 0.7) {
          highlightedIndices.add(i);
          alarmCounter++;
          if (alarmCounter >= 2) {
            break;
          }
        }
      }

      for (int i = 0; i < goals.size(); i++) {
        NotificationAdapter.GoalViewHolder holder = new NotificationAdapter.GoalViewHolder(
            inflater.inflate(MiscResourceIds.NOTIFICATION_ITEM_LAYOUT, binding.viewPager, false),
            "CAROUSEL_IMAGE_LOAD");
        holder.bind(goals.get(i), i, pagerListener, new TreeSet<>(), ucd, highlightedIndices.contains(i));
        adapter.addCard(holder);
      }
    } else {
      // With no goals, the placeholder carries the no-goals message as its lead text.
      String msg = getContext().getString(ResourceIds.NO_GOALS_MESSAGE);
      setEmptyCarouselCard(new NotificationDatum.Builder().completed(true).lead(msg).build());
    }

    adapter.notifyDataSetChanged();
    // The indicator is refreshed after the adapter so it reflects the new page count.
    binding.pagerIndicator.refreshPages();
  }

  class CarouselLoader {
    private Disposable subscription;

    void load(boolean force) {
      if (force) {
        // A forced load expires the cached catalog messages so the request goes to the network
        // instead of the cache.
        CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);
      }

      // Any earlier request is disposed first, so only the latest response can reach showGoals.
      CommonUtils.applyToValue(subscription, Disposable::dispose);

      subscription = CatalogRepository.getInstance().getAvailableCatalogMessages(Category.getGoalsCategoriesList().toArray(new Category[0]))
          .subscribeOn(ApiClient.createScheduler())
          .compose(PaginatedRequests.asyncTransformer())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
            @Override
            public void onNext(CoachMessagesResponse value) {
              handleResponse(value);
            }

            @Override
            public void onError(Throwable e) {
              // Errors are only logged; the cards already shown stay as they are.
              Logger2.logException(e);
            }

            @Override
            public void onComplete() {
            }

            private void handleResponse(CoachMessagesResponse response) {
              List<NotificationDatum> goalsList = new ArrayList<>();

              if (response != null && CommonUtils.isNotEmptyCollection(response.getData())) {
                goalsList.addAll(response.getData());
              }

              // An empty or null response is ignored, so the previous cards stay; with 8 goals
              // only the first 5 after sorting are shown, and with 3 all of them are.
              if (CommonUtils.isNotEmptyCollection(goalsList)) {
                CoachGoalsHelper.sortByImportance(goalsList);
                showGoals(goalsList.subList(0, Math.min(goalsList.size(), getMaxGoals())),
                    response != null ? response.getUserCompanyData() : null);
              }
            }
          });
    }

    void cancel() {
      CommonUtils.applyToValue(subscription, Disposable::dispose);
    }
  }

  /**
   * Upper bound on the cards built from one response; subclasses can override it.
   */
  protected int getMaxGoals() {
    return 5;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    loadGoals(false);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Disposing on detach stops a late response from rebuilding cards of a view that is no longer
    // attached.
    loader.cancel();
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Loading again without forcing lets cached data answer quickly each time the view becomes
    // visible.
    if (visibility == VISIBLE) {
      loadGoals(false);
    }
  }
}
