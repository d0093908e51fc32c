/*
 * Shows the app's about screen. onCreate injects dependencies, sets the layout, applies the brand
 * theme and toolbar, and gets an AboutViewModel. It then subscribes to error messages and to the
 * UI model before asking the view model to load content. Emissions switch between a loading state
 * and a filled content state. Web and email links open in the browser after a scheme check, with
 * any error logged, while email-type links go to the view model's contactSupport.
 */
package com.ralnoto.tracker.shared.features.about.aboutScreen

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.about2.AboutUiModel
import app.about2.AboutViewModel
import app.di.InjectorComponent
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.screens2.BaseActivity
import app.snackbar.buildSnackbar
import app.support.LinkVariant
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.NetworkUtils
import analytics.events.ScreenEvent
import email.BrowserUtils
import javax.inject.Inject
import listitem.SpacingItem
import markdown.UnderlinedMarkdownSpan
import markdown.setMarkdownTextWithSpan
import app.ui2.setupToolbar

class AboutActivity : BaseActivity() {

    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Holds the snackbar from the previous error so the next error message can build on it through
     * buildSnackbar; it is null until the first error arrives.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null


    /**
     * Each emission rebinds the screen: a SpacingItem shows the loading view and hides the
     * content, an AboutUiModel does the reverse and fills every field, and any other type leaves
     * the views unchanged.
     */
    private fun observeContent(viewModel: AboutViewModel) {
        viewModel.getUiModelLiveData().observe(this) { uiModel ->
            if(uiModel is SpacingItem) {
                findViewById<View>(IdRes.loadingView)?.visibility = View.VISIBLE
                findViewById<View>(IdRes.contentView)?.visibility = View.GONE
            } else if(uiModel is AboutUiModel){
                findViewById<View>(IdRes.loadingView)?.visibility = View.GONE
                findViewById<View>(IdRes.contentView)?.visibility = View.VISIBLE
                findViewById<ImageView>(IdRes.logoView).let {
                    it.setImageDrawable(uiModel.logo)
                }
                // A model without a logo hides the ImageView entirely rather than leaving an empty
                // slot.
                findViewById<ImageView>(IdRes.logoView).visibility = if(uiModel.logo == null) View.GONE else View.VISIBLE
                findViewById<TextView>(IdRes.versionView).let {
                    it.text = uiModel.version
                }
                findViewById<TextView>(IdRes.companyView).let { textView ->
                    textView.setMarkdownTextWithSpan(uiModel.company ?: "", UnderlinedMarkdownSpan())
                }
                // Resolved once per emission and reused for the web page, the address title, the
                // email title and the email views.
                val themeColor = brandManager.getThemeColor(this, StyleIds.linkColor)
                findViewById<TextView>(IdRes.webPageView).let { textView ->
                    textView.setTextColor(themeColor)
                    textView.text = uiModel.webPage
                    // OR-ing keeps any paint flags already set and adds only the underline.
                    textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    // The click reads webPage from the model captured for this emission, so a null
                    // link makes the click do nothing, and a failure to open the URL is logged
                    // instead of crashing the screen.
                    textView.setOnClickListener {
                        uiModel.webPage?.let { link ->
                            val url = NetworkUtils.ensureHttpScheme(link)
                            try {
                                BrowserUtils.openUrl(this, url)
                            } catch (e: Exception) {
                                Logger2.logException(e)
                            }
                        }
                    }
                }
                findViewById<TextView>(IdRes.addressTitleView).let {
                    it.setTextColor(themeColor)
                    it.text = uiModel.addressTitle
                }
                findViewById<TextView>(IdRes.addressView).let { textView ->
                    textView.setMarkdownTextWithSpan(uiModel.address ?: "", UnderlinedMarkdownSpan())
                }
                findViewById<TextView>(IdRes.emailTitleView).let {
                    it.setTextColor(themeColor)
                    it.text = uiModel.emailTitle
                }
                findViewById<TextView>(IdRes.emailView).let { textView ->
                    textView.setTextColor(themeColor)
                    textView.text = uiModel.email.link
                    textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    // Both branches run only when the link is non-null, and the link type chosen
                    // by the model decides which path is taken.
                    textView.setOnClickListener {
                        uiModel.email.link?.let { link ->
                            // E-mail links go through the support contact flow, anything else opens in the browser
                            if(uiModel.email.type == LinkVariant.LinkType.EMAIL) {
                                viewModel.contactSupport(this, link)
                            } else {
                                try {
                                    BrowserUtils.openUrl(this, NetworkUtils.ensureHttpScheme(link))
                                } catch (e: Exception) {
                                    Logger2.logException(e)
                                }
                            }
                        }
                    }
                }
                findViewById<TextView>(IdRes.copyrightView).let { textView ->
                    textView.setMarkdownTextWithSpan(uiModel.copyright ?: "", UnderlinedMarkdownSpan())
                }
            }
        }
    }

    private fun observeMessages(viewModel: AboutViewModel) {
        // Each message is passed with its store to buildSnackbar, and the returned bar replaces
        // the one kept in the field.
        viewModel.errorMessageStore.liveData.observe(this) { errorMessage ->
            snackbar = snackbar.buildSnackbar(findViewById<ViewGroup>(IdRes.aboutActivityLayout), errorMessage.consume(), viewModel.errorMessageStore)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectorComponent).injector.inject(this)
        setContentView(DrawableRes2.aboutActivity)
        brandManager.applyBrandTheme(this)
        val toolbar = findViewById<Toolbar>(IdRes.aboutActivityToolbar)
        toolbar.setupToolbar(this, brandManager)
        // Scoped to this activity, so the same view model and its LiveData survive a configuration
        // change.
        val viewModel = ViewModelProvider(this).get(AboutViewModel::class.java)
        // Observers are attached before loadAboutScreenContent so the loading result has a
        // subscriber.
        observeMessages(viewModel)
        observeContent(viewModel)
        viewModel.loadAboutScreenContent()

        analytics.trackEvent(ScreenEvent.ABOUT_APP_SCREEN_CREATED, TrackingState.of(getString(
            ResourceIdsPrimary.aboutScreenTitle)))
    }
}
