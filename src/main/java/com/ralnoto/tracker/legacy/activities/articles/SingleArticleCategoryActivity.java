/*
 * Shows the articles of one article theme, newest first, with a progress bar while loading.
 * onCreate reads the intent extras and may show a title, a category key or a parceled article list
 * straight away, then calls loadData. loadData fetches the theme's name only when no title
 * arrived, and always fetches the theme's categories, then the posts in those categories. Both
 * requests go into one CompositeDisposable that is disposed in onDestroy. The refresh menu item
 * and the error-retry actions call loadData again.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.model.beans.ArticleTheme;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import org.parceler.Parcels;

import analytics.events.ScreenEvent;

import refresh.Refreshable2;

public class SingleArticleCategoryActivity extends BaseActivity implements Refreshable2 {

    /**
     * start and createIntent set only the theme key and title; the category key and the parceled
     * articles are read in onCreate if another caller supplies them.
     */
    public static String CATEGORY_KEY_EXTRA = "ARTICLE_CATEGORY_KEY";
    public static String ARTICLES_EXTRA = "ARTICLES_KEY";
    public static String THEME_KEY_EXTRA = "ARTICLE_THEME_KEY";
    public static String TITLE_EXTRA = "ARTICLES_TITLE";

    private RecyclerView recyclerView;

    private ArticlesAdapter articlesAdapter;

    private ProgressBar progressBar;

    /**
     * Every loadData adds new subscriptions here without removing earlier ones; all are disposed
     * together in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Taken from THEME_KEY_EXTRA; loadData logs an error and does nothing while it is null.
     */
    private String categoriesThemeKey;

    /**
     * Non-null means the title is already known, so loadData skips the theme request; set from
     * TITLE_EXTRA or onThemeLoaded.
     */
    private String themeTitle;

    public SingleArticleCategoryActivity() {
        super();
        // Starts with an empty list so the RecyclerView can attach an adapter before any data
        // arrives.
        this.articlesAdapter = new ArticlesAdapter(new ArrayList<>());
    }

    /**
     * Runs on termination of the articles request, on success or error, to swap the progress bar
     * back to the list.
     */
    private void showArticles() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private Disposable loadArticlesByCategory() {
        // Categories for the theme are turned by flatMap into a posts request for their ids; the
        // combined stream goes through PaginatedRequests.asyncTransformer before it is subscribed.
        return ((Observable<List<ArticleCategory>>) BaseService.getInstance()
                .fetchThemeArticles(categoriesThemeKey))
                .flatMap(SingleArticleCategoryActivity::buildArticlesRequest)
                .compose(PaginatedRequests.asyncTransformer())
                .doOnTerminate(this::showArticles)
                .subscribe(this::onArticlesLoaded, this::showArticlesError);
    }

    /**
     * Sets only the theme key, so an activity started this way also requests the theme name.
     */
    public static Intent createIntent(Context context, String categoriesThemeKey) {
        Intent intent = new Intent(context, SingleArticleCategoryActivity.class);
        intent.putExtra(THEME_KEY_EXTRA, categoriesThemeKey);
        return intent;
    }

    private Disposable loadThemeByKey() {
        // Emits an OptionalValue whose theme may be absent; it does not change the loading views.
        return ((Observable<OptionalValue<ArticleTheme>>) BaseService.getInstance()
                .fetchArticles(categoriesThemeKey))
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(this::onThemeLoaded, this::showThemeError);
    }

    /**
     * The categories' origin ids are joined into one argument by PaginatedRequests.joinIds, so a
     * single posts request covers all of them.
     */
    private static ObservableSource<List<Article>> buildArticlesRequest(List<ArticleCategory> articleCategories) {
        List<String> articleCategoriesIds = new LinkedList<>();
        for (ArticleCategory articleCategory : (List<ArticleCategory>) CommonUtils.nullToEmptyList(articleCategories)) {
            articleCategoriesIds.add(articleCategory.getOriginId());
        }
        return BaseService.getInstance().fetchPostsByCategory(PaginatedRequests.joinIds(articleCategoriesIds));
    }

    private void onArticlesLoaded(List<Article> articles) {
        // The list is sorted in place, then swapped into the adapter whole, and the entire list is
        // redrawn.
        ArticleSorter.sortByCreationDate(articles);
        articlesAdapter.setArticles(articles);
        articlesAdapter.notifyDataSetChanged();
    }

    private void onArticlesRetryClicked(View view) {
        refresh();
    }

    private void showArticlesError(Throwable error) {
        // The retry action calls refresh, which reissues the articles request and, if the title is
        // still unknown, the theme request.
        ErrorUtils.handleGenericError(error, recyclerView, this::onArticlesRetryClicked);
    }

    private void onThemeLoaded(OptionalValue<ArticleTheme> articleTheme) {
        // A missing theme or an empty name leaves the current title unchanged.
        ArticleTheme theme = articleTheme.value;
        if (theme != null && !TextUtils.isEmpty(theme.getName())) {
            themeTitle = theme.getName();
            setTitleText(themeTitle);
        }
    }

    private void onThemeRetryClicked(View view) {
        refresh();
    }

    private void showThemeError(Throwable error) {
        // A failed theme request offers the same retry as the articles request, which reloads
        // everything.
        ErrorUtils.handleGenericError(error, recyclerView, this::onThemeRetryClicked);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // Only the articles request restores visibility, through showArticles; the theme request
        // never does.
        recyclerView.setVisibility(View.GONE);
    }

    public static void start(Context context, String themeKey, String themeTitle) {
        Intent intent = new Intent(context, SingleArticleCategoryActivity.class);
        intent.putExtra(THEME_KEY_EXTRA, themeKey);
        intent.putExtra(TITLE_EXTRA, themeTitle);
        context.startActivity(intent);
    }

    private void loadData() {
        if (categoriesThemeKey == null) {
            Logger2.logErrorWithTag("SingleArticleCategoryActivity", "'categoriesThemeKey' should not be null");
            return;
        }

        // Shown before either request is subscribed, so a quick error still ends with showArticles
        // making the list visible.
        showLoading();

        if (themeTitle == null) {
            disposables.add(loadThemeByKey());
        }

        disposables.add(loadArticlesByCategory());
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.articlesMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            if (id == ResourceIds2.actionRefresh) {
                refresh();
            }
        }

        // The superclass still receives both handled items and the unhandled ones.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.articlesTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup wrapper = findViewById(ResourceIds2.content_container);
        getLayoutInflater().inflate(MiscResourceIds.articlesListLayout, wrapper, true);
        recyclerView = findViewById(ResourceIds2.articlesList);
        progressBar = findViewById(ResourceIds2.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(articlesAdapter);

        Intent intent = getIntent();
        String categoryKey;
        if (intent != null) {
            categoryKey = intent.getStringExtra(CATEGORY_KEY_EXTRA);
            // The category key becomes the title, but a TITLE_EXTRA value set below replaces it.
            if (categoryKey != null) {
                setTitleText(categoryKey);
            }

            Parcelable articlesParcelable = intent.getParcelableExtra(ARTICLES_EXTRA);
            // Parceled articles are shown at once; when a theme key is present, loadData's result
            // replaces them later.
            if (articlesParcelable != null) {
                List<Article> articles = Parcels.unwrap(articlesParcelable);
                if (articles != null) {
                    articlesAdapter.setArticles(articles);
                    articlesAdapter.notifyDataSetChanged();
                }
            }

            themeTitle = intent.getStringExtra(TITLE_EXTRA);
            if (themeTitle != null) {
                setTitleText(themeTitle);
            }

            categoriesThemeKey = intent.getStringExtra(THEME_KEY_EXTRA);
            // With a null theme key this only logs an error, so only the preloaded articles, if
            // any, are shown.
            loadData();
        }

        // Tracked even when the intent is null and nothing was loaded.
        TrackerApplication.getInstance2()
                    .getAnalytics()
                    .track(ScreenEvent.SINGLE_ARTICLE_CATEGORY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.articlesScreenName)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels pending requests so their callbacks no longer touch this activity's
        // views.
        disposables.dispose();
    }

    private class ArticlesAdapter extends RecyclerView.Adapter {

        private List<Article> articles;

        ArticlesAdapter(List<Article> articles) {
            this.articles = articles;
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }

        /**
         * Replaces the reference only; callers call notifyDataSetChanged themselves.
         */
        public void setArticles(List<Article> articles) {
            this.articles = articles;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ArticleCardViewHolder) holder).bind(articles.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            ArticleCardViewHolder result = new ArticleCardViewHolder(inflater.inflate(MiscResourceIds.articleCardItem, parent, false), "ARTICLE_IMAGE_LOAD_TAG");
            // Featured cards show the article title in titleView and skip the category label.
            result.markFeatured();
            return result;
        }
    }

}
