/*
 * Lists article categories together with their themes. onCreate inflates the list into the base
 * content panel and asks BaseService to sync articles. Every onResume, and every refresh from the
 * menu or the error retry, rebuilds the list. Loading disposes of any earlier request, fetches the
 * categories, requests posts for their origin ids, zips that result with the themes list and binds
 * the sorted result to an ArticleThemesAdapter. The carousel page lives in a static field across
 * instances: onStop reads it from the adapter and the next adapter receives it.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import core.R;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import refresh.Refreshable2;

public class ArticlesCategoriesActivity extends BaseActivity implements Refreshable2 {

    /**
     * Shared by all instances; it starts at 1 and is updated in onStop, so a new screen reopens on
     * the carousel page last seen.
     */
    private static long savedScrollPosition = 1;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;

    private Disposable subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup content = findViewById(R.id.contentPanel);
        getLayoutInflater().inflate(R.layout.articles_category_list, content, true);

        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.ARTICLES_CATEGORIES_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(R.string.mss_articles_theme_list_activity_toolbar_title)));

        // Only starts the sync here; the list itself is loaded in onResume.
        refreshCache();
    }

    @Override
    protected int getTitleResId() {
        return R.string.mss_articles_categories_title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_reload, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_reload) {
            refresh();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the data again.
        loadCategories();
    }

    @Override
    protected void onStop() {
        ArticleThemesAdapter adapter = (ArticleThemesAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // Saved before the request is disposed, so the next adapter starts on this page.
            savedScrollPosition = adapter.getCarouselPage();
        }
        super.onStop();
        // Disposing on stop keeps results from reaching a stopped screen.
        CommonUtils.applyToValue(subscription, Disposable::dispose);
    }

    private void loadCategories() {

        showLoading();

        // Disposes of the previous request so that only the latest one updates the views.
        CommonUtils.applyToValue(subscription, Disposable::dispose);

        // The flatMap result replaces the category list: zipWith pairs each list emitted by the
        // posts request with the next themes list, and buildResult receives that posts list as its
        // categories. If nothing is emitted, defaultIfEmpty supplies an empty result that shows
        // the empty view; doOnTerminate hides the progress bar on both success and error.
        subscription = ((Observable<List<ArticleCategory>>) CatalogRepository.getInstance().getArticleCategories(new HashMap<String, String>()))
                .flatMap(categories -> buildCategoriesRequest(categories))
                .zipWith((Observable<List>) CatalogRepository.getInstance().getArticleThemes(new HashMap<String, String>()),
                        (categories, themes) -> buildResult((List) categories, (List) themes))
                .defaultIfEmpty(new CategoryResult())
                .compose(PaginatedRequests.asyncTransformer())
                .doOnTerminate(() -> hideLoading())
                .subscribe(this::showCategories, this::showError);

    }


    private void showCategories(CategoryResult result) {

        // In the empty case the recycler stays hidden, as showLoading left it.
        if (!result.getCategories().isEmpty()) {
            recyclerView.setAdapter(new ArticleThemesAdapter((List) result.getCategories(), result.getThemes(), savedScrollPosition));
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void showError(Throwable error) {
        // Retry runs refresh, so it syncs again before reloading.
        ErrorUtils.handleGenericError(error, recyclerView, v -> onRetryClicked(v));
    }

    private void onRetryClicked(View v) {
        refresh();

    }


    private CategoryResult buildResult(List<ArticleCategory> categories, List themes) {

        CategoryResult result = new CategoryResult();

        ArticleSorter.sortByCreationDate((List) categories);
        result.setCategories(categories);

        // Natural-order sort; the theme elements must be Comparable, or Collections.sort throws
        // ClassCastException.
        Collections.sort(themes);
        result.setThemes(themes);

        return result;
    }

    /**
     * Joins origin ids with commas, for example "a1,b2". Categories with an empty theme key are
     * skipped, as are ids already joined.
     */
    private static ObservableSource<List> buildCategoriesRequest(List<ArticleCategory> categories) {

        // ids records the ids already joined, and an empty builder means no comma goes before the
        // first id. For example, ids x, y (empty theme key), x, z give "x,z".
        StringBuilder builder = new StringBuilder();
        List<String> ids = new ArrayList<>();

        for (ArticleCategory category : categories) {
            String id = category.getOriginId();
            if (!ids.contains(id) && !TextUtils.isEmpty(category.getThemeKey())) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append(",");
                }
                builder.append(id);
                ids.add(id);
            }
        }

        // When no category qualifies, the request gets an empty string.
        return BaseService.getInstance().fetchCategoryPosts(5, builder.toString());
    }


    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Starts with empty lists, so the instance made by defaultIfEmpty reads as having no
     * categories.
     */
    private class CategoryResult {

        private List<ArticleCategory> categories = new ArrayList<>();

        private List themes = new ArrayList<>();

        List getThemes() {
            return CommonUtils.nullToEmptyList(themes);
        }

        List<ArticleCategory> getCategories() {
            return CommonUtils.nullToEmptyList(categories);
        }

        void setThemes(List themes) {
            this.themes = themes;
        }

        void setCategories(List<ArticleCategory> categories) {
            this.categories = categories;
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ArticlesCategoriesActivity.class);
        context.startActivity(intent);
    }

    private void refreshCache() {
        BaseService.getInstance().syncArticles();
    }

    @Override
    public void refresh() {
        // Syncs first, then reloads the list from the repository.
        refreshCache();
        loadCategories();
    }
}
