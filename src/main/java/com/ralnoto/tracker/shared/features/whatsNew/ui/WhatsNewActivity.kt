/*
 * Shows a paged series of what's-new items from the view model, one item per page, with a markdown
 * body, a title and an image. onCreate injects dependencies, binds the views, observes the item
 * list and only then asks the view model to load. Each list that arrives restarts paging from the
 * first page. Every Next tap marks the current item as seen and moves forward. After the last page
 * the show flag is cleared, RegistrationPageFragment.Companion.open gets the injected intent and
 * the screen finishes, while an empty list clears the flag and finishes at once.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.di.InjectorComponent
import markdown.setMarkdownTextWithSpan
import javax.inject.Inject
import nk.RegistrationPageFragment
import app.screens2.BaseActivity
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.R2
import app.resources.ResourceIdsPrimary
import tm.BarValueFormatter
import tm.WhatsNewItem
import brand.BrandTheme
import brand.ThemeResolver

class WhatsNewActivity : BaseActivity() {

    @Inject lateinit var brandManager: BrandTheme
    @Inject lateinit var analyticsTracker: AnalyticsTracker
    @Inject lateinit var preferencesManager: AppPreferences

    /**
     * Not used here except as the last argument to RegistrationPageFragment.Companion.open after
     * the final page.
     */
    @Inject lateinit var goalListActivityIntent: Intent

    private lateinit var viewModel: BarValueFormatter

    private lateinit var bodyTextView: TextView

    private lateinit var titleTextView: TextView

    private lateinit var assetImageView: ImageView

    private lateinit var nextButton: Button

    private var items: List<WhatsNewItem> = emptyList()

    /**
     * Stays -1 until a non-empty list arrives, so getOrNull returns null and a Next tap before
     * then does nothing.
     */
    private var currentIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectorComponent).getInjector().inject(this)
        brandManager.applyBrandTheme(this)
        setContentView(R2.activityWhatsNew)

        viewModel = ViewModelProvider(this).get(BarValueFormatter::class.java)

        bodyTextView = findViewById(IdRes.whatsNewBodyTv)
        titleTextView = findViewById(IdRes.whatsNewTitleTv)
        assetImageView = findViewById(IdRes.whatsNewAssetIv)
        nextButton = findViewById(IdRes.whatsNewNextBtn)

        // The observer is attached before load() so the list that load produces reaches
        // onItemsChanged.
        viewModel.items().observe(this, ::onItemsChanged)
        nextButton.setOnClickListener(::onNextClicked)

        viewModel.load()
    }

    private fun onItemsChanged(newItems: List<WhatsNewItem>) {
        if (newItems.isEmpty()) {
            preferencesManager.setShowWhatsNew(false)
            finish()
        } else {
            items = newItems
            currentIndex = 0
            showCurrentPage()
        }
    }

    private fun onNextClicked(view: View) {
        val item = items.getOrNull(currentIndex) ?: return
        // The item is marked before the branch, so the last item is marked seen too before the
        // screen closes.
        viewModel.markAsSeen(item.id, true)
        // With 3 items, taps on indexes 0 and 1 advance, and a tap on index 2 (lastIndex) ends the
        // flow.
        if (currentIndex < items.lastIndex) {
            currentIndex++
            showCurrentPage()
        } else {
            preferencesManager.setShowWhatsNew(false)
            RegistrationPageFragment.Companion.open(
                this,
                "",
                RegistrationPageFragment.Action.Start(""),
                goalListActivityIntent
            )
            finish()
        }
    }

    private fun showCurrentPage() {
        items.getOrNull(currentIndex)?.let { item ->
            val body = item.body
            val themeAttrValue = ThemeResolver.resolveTheme(bodyTextView.context)
            bodyTextView.setMarkdownTextWithSpan(body, themeAttrValue)
            titleTextView.text = item.title
            val assetResourceId = item.assetResId
            // Falls back to the default asset when the item has none
            if (assetResourceId == null || Glide.with(this).load(assetResourceId).into(assetImageView) == null) {
                Glide.with(this).load(DrawableIds.whatsNewDefaultAsset).into(assetImageView)
            }
            // Same test as the Next handling: with 3 items the label is next on pages 0 and 1 and
            // done on page 2.
            nextButton.text =
                if (currentIndex < items.size - 1) {
                    getString(ResourceIdsPrimary.nextLabel)
                } else {
                    getString(ResourceIdsPrimary.doneLabel)
                }
        }
    }

    /**
     * Back presses are swallowed, so the screen closes only through an empty list or the final
     * Next tap.
     */
    override fun onBackPressed() = Unit
}
