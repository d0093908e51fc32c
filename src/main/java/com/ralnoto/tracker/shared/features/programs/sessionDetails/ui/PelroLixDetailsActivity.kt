/*
 * Shows one program session in a screen that starts with blinking placeholders and swaps in real
 * content once the view model publishes a SessionItem. onCreate binds views, wires the toolbar and
 * two LiveData observers, and only then asks the view model to load the session by the id or key
 * from the launching Intent. Each emitted item runs through bindVisibility, bindText and
 * applyColors, starts a header image download held in one Disposable, and hooks up the action
 * button. Errors stop the placeholder animations and build a snackbar that onResume may show
 * again. The companion object builds the Intents that carry the id or key and the back-button
 * flag.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.common.CustomTypefaceSpan
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.PelroLixDateView

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import app.screens2.BaseActivity
import brand.BrandTheme
import brand.ThemeResolver
import app.common.OnceValue
import app.di.InjectorComponent
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import app.imageloading.ImageLoader
import markdown.setMarkdownTextWithSpan
import res.R
import app.session.SessionDetailsViewModel
import app.session.SessionItem
import app.snackbar.buildSnackbar
import app.snackbar.showIfNotDismissed
import app.ui2.TemplateFormatter
import app.ui2.startBlinking
import app.imageloading.loadImage

class PelroLixDetailsActivity : BaseActivity() {
    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var imageDownloadService: ImageLoader

    /**
     * Created in onCreate through ViewModelProvider, so it is only usable after that point.
     */
    lateinit var viewModel: SessionDetailsViewModel
    /**
     * Kept across lifecycle changes so that onResume can try to show the last error snackbar
     * again.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null
    /**
     * Holds the current header image download; renderSession and onDestroy dispose it.
     */
    private var disposable: Disposable? = null

    private lateinit var toolbar: Toolbar
    private lateinit var rootScrollView: ScrollView

    private lateinit var headerImage: ImageView
    private lateinit var dateView: PelroLixDateView
    private lateinit var titleTv: TextView
    private lateinit var descriptionTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var participantsTv: TextView
    private lateinit var partOfTv: TextView
    private lateinit var actionButton: Button

    private lateinit var divider1: View
    private lateinit var divider2: View
    private lateinit var progressPlaceholderImage: ImageView
    private lateinit var progressPlaceholder1: ImageView
    private lateinit var progressPlaceholder2: ImageView
    private lateinit var progressBar: ProgressBar

    private lateinit var contentContainer: ConstraintLayout
    private lateinit var placeholdersContainer: ConstraintLayout

    private lateinit var bannerLayout: LinearLayout
    private lateinit var bannerTv: TextView
    private lateinit var bannerIv: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectorComponent).injector.inject(this)
        // Runs before setContentView, so anything it sets on the activity theme is in place when
        // the layout inflates.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_program_session_details)

        // The views must be bound before the placeholder calls, which touch lateinit view fields.
        bindViews()
        showPlaceholders()
        startPlaceholderAnimations()

        viewModel = ViewModelProvider(this).get(SessionDetailsViewModel::class.java)

        // A missing extra counts as true and gives the back icon. Only an explicit false, the
        // default of intentWithId and intentWithKey, gives the close icon.
        toolbar.setNavigationIcon(
            if (intent.getBooleanExtra(SHOW_BACK_BUTTON_ID_KEY, true)) 
                R.drawable.ic_back
            else 
                R.drawable.ic_close
        )
        toolbar.navigationIcon?.setTint(brandManager.getThemeColor(this, R.attr.toolbarIconColor))
        toolbar.setNavigationOnClickListener { finish() }

        viewModel.sessionDetails().observe(this) { sessionItem ->
            renderSession(sessionItem)
        }
        // On an error, the skeleton stops blinking but stays visible, because only bindVisibility
        // hides it.
        viewModel.serviceComponent().liveData.observe(this) { errorOnceValue ->
            stopPlaceholderAnimations()
            showErrorSnackbar(errorOnceValue)
        }

        // Called after both observers are registered, so results and errors from the load reach
        // renderSession or the snackbar.
        loadSessionFromIntent()
    }

    private fun showErrorSnackbar(errorInfo: OnceValue<ErrorInfo>) {
        // The previous snackbar is the receiver and the result replaces it, so only the latest
        // error snackbar is kept for onResume.
        snackbar = snackbar.buildSnackbar(
            rootScrollView,
            errorInfo.consume(),
            viewModel.serviceComponent()
        )
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.pelroLixDetailsToolbar)
        rootScrollView = findViewById(R.id.pelroLixDetailsRootSv)
        headerImage = findViewById(R.id.pelroLixDetailsIv)
        dateView = findViewById(R.id.pelroLixDateView)
        titleTv = findViewById(R.id.pelroLixDetailsTitleTv)
        descriptionTv = findViewById(R.id.pelroLixDetailsDescriptionTv)
        timeTv = findViewById(R.id.pelroLixDetailsTimeTv)
        dateTv = findViewById(R.id.pelroLixDetailsDateTv)
        participantsTv = findViewById(R.id.pelroLixDetailsParticipantsTv)
        partOfTv = findViewById(R.id.pelroLixDetailsPartOfTv)
        actionButton = findViewById(R.id.pelroLixDetailsActionBtn)
        divider1 = findViewById(R.id.pelroLixDetailsDivider1)
        divider2 = findViewById(R.id.pelroLixDetailsDivider2)
        progressPlaceholderImage = findViewById(R.id.progressPlaceholderImage)
        progressPlaceholder1 = findViewById(R.id.progressPlaceholder1)
        progressPlaceholder2 = findViewById(R.id.progressPlaceholder2)
        progressBar = findViewById(R.id.pelroLixDetailsPb)
        contentContainer = findViewById(R.id.pelroLixDetailsContainerCl)
        placeholdersContainer = findViewById(R.id.progressPlaceholdersContainerCl)
        bannerLayout = findViewById(R.id.pelroLixDetailsBannerLl)
        bannerTv = findViewById(R.id.pelroLixDetailsBannerTv)
        bannerIv = findViewById(R.id.pelroLixDetailsBannerIv)
    }

    /**
     * The id extra wins when both extras are present. A key is loaded with true as the second
     * argument. Screen tracking uses whichever value was used to load.
     */
    private fun loadSessionFromIntent() {
        val sessionId = intent.getStringExtra(PROGRAM_SESSION_ID)
        if (sessionId != null) {
            viewModel.loadSession(sessionId)
            trackScreen(sessionId)
            return
        }

        val sessionKey = intent?.getStringExtra(PROGRAM_SESSION_KEY)
        if (sessionKey != null) {
            viewModel.loadSession(sessionKey, true)
            trackScreen(sessionKey)
        } else {
            // With neither extra there is no load, so the placeholders stay on screen with their
            // animation stopped and nothing more is shown.
            stopPlaceholderAnimations()
            Logger2.logInfo("PelroLixDetailsActivity: Missing program session id")
        }
    }

    private fun renderSession(info: SessionItem) {
        bindVisibility(info)
        bindText(info)
        applyColors(info)
        
        // dateView is bound only when attendance is present; bindVisibility hides it otherwise.
        info.attendance?.let { dateView.bind(brandManager, it) }

        // The enabled states come from pinned and bookmarked, not from the visibility rules in
        // bindVisibility.
        partOfTv.isEnabled = info.pinned
        descriptionTv.isEnabled = info.pinned
        actionButton.isEnabled = info.bookmarked
        headerImage.alpha = info.alpha

        // The previous download is disposed first, so a slower earlier load cannot overwrite the
        // image of a newer item.
        disposable?.dispose()
        disposable = imageDownloadService.loadImage(
            this, 
            info.imageUri, 
            placeholder = R.drawable.program_session_image_placeholder
        ).subscribe(
            { headerImage.setImageDrawable(it) },
            { Logger2.logException(it) }
        )
        
        // The listener is replaced on every render, so it always acts on the latest item.
        actionButton.setOnClickListener {
            // The flag is true only when the screen was opened by key, matching the key path in
            // loadSessionFromIntent.
            val isProgramInstanceId = intent?.getStringExtra(PROGRAM_SESSION_KEY) != null
            info.handleClick(this, viewModel, isProgramInstanceId)
        }
    }

    private fun showPlaceholders() {
        contentContainer.visibility = View.GONE
        placeholdersContainer.visibility = View.VISIBLE
    }

    /**
     * Content and placeholders swap here on the first render, and each optional row is hidden when
     * its source field is null or empty.
     */
    private fun bindVisibility(data: SessionItem) {
        contentContainer.visibility = View.VISIBLE
        placeholdersContainer.visibility = View.GONE
        bannerLayout.setVisibility(if (data.interactive) View.VISIBLE else View.GONE)
        descriptionTv.setVisibility(if (data.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE)
        dateView.setVisibility(if (data.attendance == null) View.GONE else View.VISIBLE)
        dateTv.setVisibility(if (data.description.isNullOrEmpty()) View.GONE else View.VISIBLE)
        timeTv.setVisibility(if (data.location.isNullOrEmpty()) View.GONE else View.VISIBLE)
        participantsTv.setVisibility(if (data.track.isNullOrEmpty()) View.GONE else View.VISIBLE)
        partOfTv.setVisibility(if (data.timeRange.isNullOrEmpty()) View.GONE else View.VISIBLE)

        // Both dividers appear when any of track, location or description has text. For example, a
        // track "A" with a null location and description shows both. timeRange and subtitle do not
        // affect them.
        val hasInfoRows = !data.track.isNullOrEmpty() || !data.location.isNullOrEmpty() || !data.description.isNullOrEmpty()
        divider1.visibility = if (hasInfoRows) View.VISIBLE else View.GONE
        divider2.visibility = if (hasInfoRows) View.VISIBLE else View.GONE
        // The progress bar is shown only while the item reports ongoing.
        progressBar.visibility = if (data.ongoing) View.VISIBLE else View.GONE
    }

    /**
     * The view names do not match the fields: timeTv shows location, dateTv shows description and
     * participantsTv shows track.
     */
    private fun bindText(data: SessionItem) {
        bannerTv.text = data.category
        titleTv.text = data.title
        timeTv.text = data.location
        dateTv.text = data.description
        participantsTv.text = data.track
        // buildStyledText returns null when timeRange is null, which leaves partOfTv empty;
        // bindVisibility hides it in that case.
        partOfTv.setText(buildStyledText(data))
        actionButton.text = data.schedule
        data.subtitle?.let { descriptionTv.setMarkdownTextWithSpan(it, ThemeResolver.resolveTheme(this, data.textColor)) }

        // Without LinkMovementMethod, the ClickableSpan from buildStyledText would not receive
        // taps.
        partOfTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Applies the theme colors and icons of [data] to the views.
     */
    private fun applyColors(data: SessionItem) {
        // capacity and maxParticipants are passed as theme attributes to resolve the title and
        // part-of colors. The other colors are optional and skipped when their resource is null.
        val titleColor = brandManager.getThemeColor(this, data.capacity)
        val partOfColor = brandManager.getThemeColor(this, data.maxParticipants)
        val bannerTextColor = data.secondaryColorRes?.let { brandManager.getThemeColor(this, it) }
        val primaryBgColor = data.accentRes?.let { brandManager.getThemeColor(this, it) }
        val buttonColor = data.primaryColorRes?.let { brandManager.getThemeColor(this, it) }
        // The banner icon is tinted with the banner text color when one exists. The safe call is
        // needed because the drawable is null when tintRes is null.
        val buttonIcon = data.tintRes?.let { ContextCompat.getDrawable(this, it) }
            .apply {
                bannerTextColor?.let { this?.setTint(it)}
            }
        // The trailing button icon gets the same tint as the button text.
        val buttonIcon2 = data.strokeRes?.let { ContextCompat.getDrawable(this, it) }
            .apply {
                buttonColor?.let { this?.setTint(it)}
            }

        titleTv.setTextColor(titleColor)
        descriptionTv.setTextColor(titleColor)
        timeTv.setTextColor(titleColor)
        // The compound drawables of the info rows get the title color too, so the icons match the
        // text.
        timeTv.compoundDrawables.forEach { it?.setTint(titleColor) }
        dateTv.setTextColor(titleColor)
        dateTv.compoundDrawables.forEach { it?.setTint(titleColor) }
        participantsTv.setTextColor(titleColor)
        participantsTv.compoundDrawables.forEach { it?.setTint(titleColor) }
        partOfTv.setTextColor(partOfColor)


        bannerTextColor?.let { bannerTv.setTextColor(it) }
        primaryBgColor?.let { bannerLayout.setBackgroundColor(it) }
        // A null buttonIcon clears the banner image instead of keeping a previous one.
        bannerIv.setImageDrawable(buttonIcon)

        buttonColor?.let { actionButton.setTextColor(it) }
        data.backgroundRes?.let { actionButton.setBackgroundResource(it) }
        // Only the end slot is set, so any start, top or bottom drawable on the button is cleared.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, buttonIcon2, null)
    }

    private fun startPlaceholderAnimations() {
        progressPlaceholderImage.startBlinking()
        progressPlaceholder1.startBlinking()
        progressPlaceholder2.startBlinking()
    }

    /**
     * Used when content arrives, on error, and when neither extra exists, so the skeleton never
     * blinks after loading has ended.
     */
    private fun stopPlaceholderAnimations() {
        progressPlaceholderImage.clearAnimation()
        progressPlaceholder1.clearAnimation()
        progressPlaceholder2.clearAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun trackScreen(sessionId: String) {
        // The screen title is built from a string resource filled with the session id under the
        // name "id", and it is used for both rootActivityName and screenTitle before the event is
        // sent.
        TrackingState().apply {
            val screenTitle = TemplateFormatter.format(
                getString(R.string.program_session_details_analytics_title),
                "id" to sessionId
            )
            rootActivityName = screenTitle
            this.screenTitle = screenTitle
            analytics.trackEvent(
                ScreenEvent.WOL_PROGRAM_SESSION_DETAILS_SCREEN_CREATED,
                this
            )
        }
    }

    override fun onResume() {
        super.onResume()
        snackbar?.let {
            it.showIfNotDismissed()
        }
    }

    /**
     * The whole language string is the text. Styling starts where timeRange first occurs and runs
     * to the end of the string. For example, with language "Part of Yoga Week" and timeRange "Yoga
     * Week", the spans cover indices 8 to 17.
     */
    private fun buildStyledText(data: SessionItem): Spannable? {
        val partOfText = data.timeRange ?: return null

        val styledString = SpannableString(data.language)
        val partOfStart = styledString.indexOf(partOfText)
        val partOfEnd = styledString.length

        val colorStyle = ForegroundColorSpan(brandManager.getThemeColor(this, data.textColor))
        val typeFace = Typeface.create(
            ResourcesCompat.getFont(this, brandManager.getAttrResId(this, R.attr.linkFont)),
            Typeface.NORMAL
        )
        // Takes partOfTv's current text size, so the styled part keeps the size of the rest of the
        // text while only the font changes.
        val customStyle = CustomTypefaceSpan(typeFace, partOfTv.textSize)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // startTime is used as the id passed to ProgramDetailsActivity. When it is null,
                // the tap only logs.
                data.startTime?.let {
                    ProgramDetailsActivity.start(
                        this@PelroLixDetailsActivity, it
                    )
                } ?: Logger2.logInfo("PelroLixDetailsActivity: parentProgramId is null")
            }

            // Does not call super, so the paint keeps the ForegroundColorSpan color and gets no
            // underline, instead of the default link styling.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        // All three spans share the same range, so color, font and click target always line up.
        styledString.applySpan(partOfStart, partOfEnd, colorStyle)
        styledString.applySpan(partOfStart, partOfEnd, customStyle)
        styledString.applySpan(partOfStart, partOfEnd, clickableSpan)
        return styledString
    }

    private fun SpannableString.applySpan(start: Int, end: Int, style: CharacterStyle) {
        // Exclusive-exclusive means text inserted at either edge of the range is not styled.
        setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object Launcher {
        private const val PROGRAM_SESSION_ID = "PROGRAM_SESSION_ID"
        private const val PROGRAM_SESSION_KEY = "PROGRAM_SESSION_KEY"
        private const val SHOW_BACK_BUTTON_ID_KEY = "SHOW_BACK_BUTTON_ID_KEY"

        /**
         * Starts the screen directly from an Activity. Its default shows the back icon, unlike the
         * two Intent builders, whose default gives the close icon.
         */
        fun start(
            activity: Activity,
            pelroLixId: String,
            showBackButton: Boolean = true
        ) {
            activity.startActivity(
                Intent(activity, PelroLixDetailsActivity::class.java).apply {
                    putExtra(PROGRAM_SESSION_ID, pelroLixId)
                    putExtra(SHOW_BACK_BUTTON_ID_KEY, showBackButton)
                }
            )
        }

        fun intentWithId(context: Context, pelroLixId: String, showBackButton: Boolean = false): Intent {
            return Intent(context, PelroLixDetailsActivity::class.java).apply {
                putExtra(PROGRAM_SESSION_ID, pelroLixId)
                putExtra(SHOW_BACK_BUTTON_ID_KEY, showBackButton)
            }
        }

        /**
         * This is the only builder that uses the key extra, which makes loadSessionFromIntent take
         * the key path and passes true as the click flag in renderSession.
         */
        fun intentWithKey(context: Context, pelroLixKey: String, showBackButton: Boolean = false): Intent {
            return Intent(context, PelroLixDetailsActivity::class.java).apply {
                putExtra(PROGRAM_SESSION_KEY, pelroLixKey)
                putExtra(SHOW_BACK_BUTTON_ID_KEY, showBackButton)
            }
        }
    }
}
