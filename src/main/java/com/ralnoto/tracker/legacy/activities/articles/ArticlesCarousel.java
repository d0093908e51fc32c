/*
 * Horizontal pager of article cards, with an auto-scroller and a page indicator. bindArticles
 * inflates one card per article. For two or more articles it also adds a copy of the last article
 * at the front and a copy of the first at the end, so the adapter holds n+2 pages, and it gives
 * the AutoScroller n together with the screen width. Pages are view holders built in advance and
 * kept in the adapter; the pager only adds and removes their views, and cancels a holder's image
 * load tag when its page is destroyed.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;

import core.R;
import app.core.TrackerApplication;

import app.databinding.CarouselBinding;

import java.util.ArrayList;
import java.util.List;

import app.pager.AutoScroller;

public class ArticlesCarousel extends LinearLayout {

    private LayoutInflater inflater;

    /**
     * Holds fully built holders, and a holder's index in pages is its page index.
     */
    private CarouselPagerAdapter pagerAdapter = new CarouselPagerAdapter();
    private CarouselBinding binding;
    private AutoScroller autoScroller;

    private class CarouselPagerAdapter extends PagerAdapter {

        List<ArticleCardViewHolder> pages = new ArrayList<>();

        void addPage(int position, ArticleCardViewHolder viewHolder) {
            pages.add(position, viewHolder);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ArticleCardViewHolder holder = pages.get(position);
            View page = holder.itemView;
            // Reuses the holder's prebuilt view rather than inflating one; destroyItem removes it
            // again, so the view has a single parent at a time.
            container.addView(page, 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ArticleCardViewHolder holder = pages.get(position);
            // Cancels pending image loads by the holder's key, so a removed page gets no late
            // image.
            TrackerApplication.getInstance2().getPicasso().cancelTag(holder.getImageLoadKey());
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged makes the pager rebuild
            // every page.
            return -2;
        }
    }

    public ArticlesCarousel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

         inflater = LayoutInflater.from(context);
         // Inflated and attached to this layout; the indicator follows the same pager.
         binding = DataBindingUtil.inflate(inflater, R.layout.carousel, this, true);
         binding.viewPager.setAdapter(pagerAdapter);
         binding.pageIndicator.setViewPager(binding.viewPager);
    }

    private void addLoopPages(List<Article> articles) {

        // Example with [A,B,C]: bindArticles leaves [A,B,C]; the copy of A goes to index 3, giving
        // [A,B,C,A']; the copy of C goes to index 0, giving [C',A,B,C,A'].
        if(articles.size() > 1) {
            int lastPage = articles.size() -1;

            View leftView = inflater.inflate(R.layout.article_card, binding.viewPager, false);
            ArticleCardViewHolder leftHolder = new ArticleCardViewHolder(leftView, "CAROUSEL_IMAGE_LOAD_TAG");
            leftHolder.bind(articles.get(0), lastPage);
            // Added at index size before the front insert, so it ends up last once the front copy
            // shifts everything by one.
            pagerAdapter.addPage(articles.size(), leftHolder);

            View rightView = inflater.inflate(R.layout.article_card, binding.viewPager, false);
            ArticleCardViewHolder rightHolder = new ArticleCardViewHolder(rightView, "CAROUSEL_IMAGE_LOAD_TAG");
            rightHolder.bind(articles.get(lastPage), 0);
            pagerAdapter.addPage(0, rightHolder);
        }
    }

    public void bindArticles(List<Article> articles, long delay) {

        for(int i = 0; i < articles.size(); i++) {
            View articleView = inflater.inflate(R.layout.article_card, binding.viewPager, false);
            ArticleCardViewHolder holder = new ArticleCardViewHolder(articleView, "CAROUSEL_IMAGE_LOAD_TAG");
            holder.bind(articles.get(i), i);
            pagerAdapter.addPage(i, holder);
        }
        addLoopPages(articles);
        pagerAdapter.notifyDataSetChanged();

        // Created only once, so later calls keep the delay from the first call.
        if(autoScroller == null){
            autoScroller = new AutoScroller(binding.viewPager, (int) delay);
        }

        int screenWidth = new DisplayUtils(getContext()).getScreenWidth();

        // For [A,B,C] the count is 5, so 3 is passed; with a single article no loop pages are
        // added and the value is -1.
        autoScroller.attach(binding.viewPager, pagerAdapter.getCount() - 2, screenWidth);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(autoScroller != null) {
            // Stops the scroller when the view leaves the window.
            autoScroller.stop();
        }
    }

    /**
     * Pager index, which counts the front loop page when it exists.
     */
    int getCurrentPage() {
        return binding.viewPager.getCurrentItem();
    }

    public void setCurrentPage(long page) {
        binding.viewPager.setCurrentItem((int) page);
    }


}
