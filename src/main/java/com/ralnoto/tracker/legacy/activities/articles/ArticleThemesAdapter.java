/*
 * Builds a RecyclerView list whose row 0 is a carousel header of articles and whose other rows are
 * article themes. The constructor inserts an empty placeholder at index 0 of the caller's theme
 * list, so adapter positions index that list directly. The header holder is created once per
 * inflation, filled with the articles and the selected page, and kept so getCarouselPage can read
 * its current page back. Tapping a theme row starts SingleArticleCategoryActivity with the theme's
 * key and name.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleTheme;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import za.BaseViewHolder;

class ArticleThemesAdapter extends RecyclerView.Adapter {

    private final List<ArticleTheme> items;
    private final List<Article> articles;
    /**
     * Passed to the carousel as its initial page when the header is created.
     */
    private long selectedId;
    /**
     * Assigned only in createCarouselViewHolder and read by getCarouselPage.
     */
    private ThemeCarouselViewHolder carouselHolder;
    private List<Object> themes;

    ArticleThemesAdapter(List<Article> articles, List<ArticleTheme> items, long selectedId) {
        this.themes = themes;
        this.items = items;
        this.articles = articles;
        this.selectedId = selectedId;
        // add dummy item at the beginning for header
        this.items.add(0, new ArticleTheme());
    }

    /**
     * Passing the name as the title lets the started activity skip its own theme-name request,
     * because it fetches the theme only when no title was given.
     */
    private static void openTheme(RecyclerView.ViewHolder holder, ArticleTheme item, View view) {
        SingleArticleCategoryActivity.start(holder.itemView.getContext(), item.getKey(), item.getName());
    }

    @Override
    public int getItemCount() {
        // Includes the header placeholder; for example, four themes give a count of five.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the carousel header and type 1 is a theme row.
        return position == 0 ? 0 : 1;
    }

    int getCarouselPage() {
        // Passes 1 as the default page for when no carousel holder has been created.
        return CommonUtils.mapOrDefault(carouselHolder, viewHolder -> ((ThemeCarouselViewHolder) viewHolder).getCurrentPage(), 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header's content is set when it is created, so binding leaves it untouched.
        if (getItemViewType(position) == 0) {
            return;
        }
        // Index 0 is the placeholder, so theme rows read the list at the same position they occupy
        // in the adapter.
        final ArticleTheme item = this.items.get(position);
        ViewGroup holderView = (ViewGroup) holder.itemView;
        TextView themeTitle = holderView.findViewById(ResourceIds2.title);
        themeTitle.setText(CommonUtils.nullToEmptyString(item.getName()));

        TextView themePostsCount = holderView.findViewById(ResourceIds2.count);
        themePostsCount.setText(String.valueOf(item.getCount()));

        // Visibility is set to VISIBLE when the count is above zero. For a zero count the
        // view is hidden.
        if (item.getCount() > 0) {
            holderView.findViewById(ResourceIds2.count).setVisibility(View.VISIBLE);
        } else {
            holderView.findViewById(ResourceIds2.count).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> openTheme(holder, item, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any non-zero type inflates a theme row; only type 0 builds the carousel.
        return viewType != 0 ?
                new ThemeViewHolder(inflater.inflate(MiscResourceIds.articleThemeItem, parent, false)) :
                createCarouselViewHolder(inflater, parent);
    }

    private RecyclerView.ViewHolder createCarouselViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each call replaces the stored holder, so getCarouselPage reads the most recently created
        // header.
        carouselHolder = new ThemeCarouselViewHolder(inflater.inflate(MiscResourceIds.articlesCarouselItem, parent, false));
        carouselHolder.setTitle(parent.getContext().getString(ResourceIds.carouselTitle));
        carouselHolder.setCarouselData(articles, selectedId);
        return carouselHolder;
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder {

        ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ThemeCarouselViewHolder extends BaseViewHolder {

        private final ArticlesCarousel carousel;
        private final TextView titleView;

        ThemeCarouselViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds2.carouselTitle);
            carousel = itemView.findViewById(ResourceIds2.carousel);
            // The title background comes from a theme attribute and is applied only when that
            // attribute resolves to a drawable.
            Drawable background = BrandingHelper.getAttrDrawable(itemView.getContext(), AttrIds.carouselTitleBackground);
            if (background != null) {
                ViewCompat.setBackground(titleView, background);
            }
        }

        int getCurrentPage() {
            return carousel.getCurrentPage();
        }

        /**
         * The caller passes the adapter's long selectedId as initialPage.
         */
        void setCarouselData(List<Article> articles, long initialPage) {
            // Pages turn every three seconds, as on the welcome pager; the saved page is restored.
            carousel.bindArticles(articles, 3000);
            carousel.setCurrentPage(initialPage);
        }

        void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
