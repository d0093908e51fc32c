/*
 * Binds one Article into a card row of a RecyclerView. The constructor looks up the card's views
 * once. Each bind does three things: it loads the title image under a key built from the load tag
 * and the row position, it rebinds the click that opens the article URI, and it fills the text.
 * The featured flag picks the layout of the text, so markFeatured has to be called before bind for
 * it to apply. In a featured card the article title goes into titleView. Otherwise the title goes
 * into subtitleView and the first sorted category name goes into titleView.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.CatalogImageLoader;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import email.BrowserUtils;

import markdown.MarkdownUtils;

import java.util.Collections;
import java.util.List;

import app.core.ColorIds;
import app.core.ResourceIds2;

class ArticleCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Prefix shared by every card that one adapter creates; getImageLoadKey appends the position
     * to it.
     */
    private final String loadTag;
    private TextView titleView;
    private ImageView imageView;
    private TextView subtitleView;
    private LinearLayout categoriesContainer;
    /**
     * Set only by markFeatured and never cleared, so a holder stays in one text layout for its
     * whole life.
     */
    private boolean featured;
    /**
     * Overwritten on each bind, so the image key follows the row the holder currently shows.
     */
    private int position;

    ArticleCardViewHolder(View itemView, String loadTag) {
        super(itemView);
        titleView = itemView.findViewById(ResourceIds2.title);
        imageView = itemView.findViewById(ResourceIds2.image);
        subtitleView = itemView.findViewById(ResourceIds2.articleTitle);
        categoriesContainer = itemView.findViewById(ResourceIds2.articleCard);

        FenveriaImageView iconView = itemView.findViewById(ResourceIds2.articleIcon);
        iconView.setImageTint(ColorIds.iconTint);
        this.loadTag = loadTag;

        // INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
        ViewUtils.setVisibilityAll(View.INVISIBLE, itemView.findViewById(ResourceIds2.hiddenView));
    }

    private void openArticle(Article article, View view) {
        BrowserUtils.openUrl(categoriesContainer.getContext(), article.getArticleUri());
    }

    /**
     * For example, tag "ARTICLE_IMAGE_LOAD_TAG" and position 3 give "ARTICLE_IMAGE_LOAD_TAG3".
     */
    String getImageLoadKey() {
        return loadTag + position;
    }

    void markFeatured() {
        this.featured = true;
    }

    void bind(Article article, int position) {
        this.position = position;

        if (!TextUtils.isEmpty(article.getTitleImageUri())) {
            CatalogImageLoader.loadImage(imageView, article.getTitleImageUri(), getImageLoadKey(), null, true);
        } else {
            // Clearing the drawable keeps a recycled holder from showing the previous article's
            // image when this article has none.
            imageView.setImageDrawable(null);
        }

        // The listener is replaced on every bind so the click opens the article now bound, not an
        // earlier one.
        categoriesContainer.setOnClickListener(view -> openArticle(article, view));

        // Any exception while building the text is logged and swallowed, so views not yet set keep
        // whatever they showed before.
        try {
            if (featured) {
                MarkdownUtils.setMarkdownText(titleView, Html.fromHtml(article.getTitle()).toString());
            } else {
                MarkdownUtils.setMarkdownText(subtitleView, Html.fromHtml(article.getTitle()).toString());

                List<ArticleCategory> categories = article.getCategories();
                if (categories != null && categories.size() > 0) {
                    // Sorts the list that getCategories returned in place, using ArticleCategory's
                    // natural order; the first category after sorting becomes the label.
                    Collections.sort(categories);
                    MarkdownUtils.setMarkdownText(titleView, categories.get(0).getName());
                } else {
                    // Clears the label so a recycled holder does not keep the previous article's
                    // category.
                    titleView.setText("");
                }
            }
        } catch (Exception e) {
            Logger2.logThrowable("ArticleCardViewHolder", e);
        }
    }
}
