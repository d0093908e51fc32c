/*
 * Shows up to six of the user's current achievements in a three-column grid, with a link to the
 * full upcoming list. loadUpcoming fetches the current achievements for the default categories,
 * and pickSixAchievements trims or pads the matched items to six. loadIcon then resolves each
 * item's icon in turn, and the finished list replaces the adapter's items. Loading state is shown
 * on subscribe and hidden on termination; refresh repeats the whole load.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.achievements.AchievementItem;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.common.CatalogImageLoader;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import refresh.Refreshable2;

public class CoachUpcomingAchievementsFragment extends BaseFragment implements Refreshable2 {

    CompositeDisposable disposables = new CompositeDisposable();

    private       RecyclerView recyclerView;
    private       ProgressBar  loadingBar;
    private       AchievementAdapter adapter;

    /**
     * Pads items with count random achievements. mergeAchievements adds them to the same list in
     * place and skips those without a catalog entry, so the result can still be shorter than six.
     */
    private Observable fillPlaceholders(final List<AchievementItem> items, int count){
        return AchievementUtils.fetchRandomAchievements(count)
                .map(randomAchievements -> mergeAchievements(items, (List<AchievementsList.Datum>) randomAchievements));
    }
    /**
     * Items with a null or empty icon pass through unchanged. One leading slash is dropped, so
     * "/icons/a.png" is looked up as "icons/a.png". A failed lookup emits the item unchanged
     * instead of failing the whole list.
     */
    private Observable loadIcon(final AchievementItem achievementItem) {
        final String url = achievementItem.getDatum().getIcon();
        if(url == null || url.length() < 1) {
            return Observable.just(achievementItem);
        }
        String imageUrl ;
        if(url.startsWith("/")) {
            imageUrl = url.substring(1);
        }else{
            imageUrl = url;
        }
        return CatalogImageLoader.fetchHref(imageUrl, "image")
                .map(url1 -> applyIconUrl(achievementItem, (String) url1))
                .onErrorReturnItem(achievementItem);
    }

    private void hideLoading(){
        loadingBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Each random datum becomes an item with value 0 and the catalog icon for its achievement and
     * tier. The caption is the catalog name when one is present, otherwise the raw achievement
     * string; data with no catalog match are dropped.
     */
    private static List<AchievementItem> mergeAchievements(List<AchievementItem> items,
                                                           List<AchievementsList.Datum> data){
        for(AchievementsList.Datum datum: data){
            String caption = datum.getAchievement();
            CatalogAchievement catalogAchievement = DataRepository.getAchievement(datum.getAchievement(),
                                                                          datum.getTier());
            if(catalogAchievement == null){
                continue;
            }
            if(!TextUtils.isEmpty(catalogAchievement.getName())){
                caption = catalogAchievement.getName();
            }

            items.add(new AchievementItem(datum, 0D, catalogAchievement.getIcon(), caption));
        }
        return items;
    }

    /**
     * A non-empty resolved URL is stored through setTitle; an empty one leaves the item as it was.
     */
    private static AchievementItem applyIconUrl(final AchievementItem item, final String iconUrl) {
        if (!iconUrl.isEmpty()) {
            item.setTitle(iconUrl);
        }
        return item;
    }

    /**
     * Example: 9 matches are cut to the first six, 4 matches get 2 random achievements added, and
     * exactly 6 pass through. subList returns a view backed by matchedItems, not a copy.
     */
    private ObservableSource pickSixAchievements(final List<AchievementsList.Datum> list){
        final List<AchievementItem> matchedItems = AchievementUtils.matchAchievements(list);
        if(matchedItems.size() > 6){
            return Observable.just(matchedItems.subList(0, 6));
        } else if(matchedItems.size() < 6){
            return fillPlaceholders(matchedItems, 6 - matchedItems.size());
        }
        return Observable.just(matchedItems);
    }

    /**
     * Widens the list to Iterable for flattenAsObservable in the raw-typed pipeline.
     */
    private static Iterable asIterable(final List<AchievementItem> achievementItems){
        return achievementItems;
    }

    private void onLoadStarted(final Disposable disposable){
        showLoading();
    }

    /**
     * Replaces the adapter's items and redraws all of them.
     */
    private void showAchievements(final List<AchievementItem> achievementItems) {
        adapter.setItems(achievementItems);
        adapter.notifyDataSetChanged();
    }

    private void openUpcomingAchievements(final View view){
        AchievementsBaseActivity.launchActivity(getActivity(), UpcomingAchievementsActivity.class);
    }

    /**
     * singleOrError needs exactly one emitted list; no emission, or more than one, becomes an
     * error that is only logged. concatMap loads icons one item at a time and keeps their order,
     * so toList collects them in the order pickSixAchievements produced.
     */
    private void loadUpcoming(){
        disposables.add(CoachDataRepository.getInstance()
                .fetchCurrentAchievements(AchievementUtils.defaultCategories())
                .map(response -> response.getData())
                .flatMap(this::pickSixAchievements)
                .singleOrError()
                .flattenAsObservable(list -> asIterable((List<AchievementItem>) list))
                .concatMap(item -> loadIcon((AchievementItem) item))
                .toList()
                .toObservable()
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe(d -> onLoadStarted((Disposable) d))
                .doOnTerminate(this::hideLoading)
                .subscribe(items -> showAchievements((List<AchievementItem>) items), error -> Logger2.logException((Throwable) error)));
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_coach_upcoming_achievements;
    }

    @Override
    public void refresh() {
        loadUpcoming();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        View headerView = view.findViewById(ResourceIds2.upcoming_achievements_header);

        loadingBar = (ProgressBar) view.findViewById(ResourceIds2.upcoming_loading_pb);
        // setup click listeners
        headerView.findViewById(ResourceIds2.see_all_upcoming_action)
                .setOnClickListener(this::openUpcomingAchievements);

        // The grid and the see-all action are looked up inside the header view, while the loading
        // bar comes from the root view.
        recyclerView = (RecyclerView) headerView.findViewById(ResourceIds2.upcoming_achievements_rv);
        // Three columns lay out six items as two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new AchievementAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, because showAchievements writes to it.
        loadUpcoming();
    }
}
