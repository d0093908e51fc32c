/*
 * Keeps branding state (a theme key, three logo URLs and a footer flag) in AppPreferences and
 * turns it into UI: logo views and their visibility, window bar colours, the task description and
 * the activity theme. initialize must run first, because it sets the lateinit preferences object
 * and the map from server theme codes to theme style resources that nearly every other member
 * reads. applyConfig writes the stored values, the preload methods warm the image cache, and
 * applyLogos reads the values back, loads images asynchronously and switches view visibility from
 * the load callbacks. The remaining functions resolve theme attributes through
 * obtainStyledAttributes, using -1 or a default colour resource when an attribute is unset or the
 * lookup throws.
 */
package com.ralnoto.tracker.legacy.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.core.AppSettings
import app.core.AttrIds
import app.core.ColorIds
import app.core.LayoutIds
import app.core.ResourceIds
import app.core.ResourceIdsSingle
import branding.BrandingInfo
import com.ralnoto.tracker.legacy.model.beans.Format
import com.ralnoto.tracker.legacy.model.beans.Medium
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.utils.ImageUtils
import com.ralnoto.tracker.legacy.utils.Logger2
import com.squareup.picasso.Callback
import com.squareup.picasso.Target
import com.squareup.picasso.Picasso
import theming.defaultThemes

/**
 * Helper class for handling branding-related operations*/
object BrandingHelper {

    /**
     * Sets branding configuration data
     */
    @JvmStatic
    fun applyConfig(config: BrandingInfo?) {
        // A null config clears every stored value, so later logo loading takes the paths where no
        // remote URL is set.
        if (config == null) {
            resetStoredValues()
            return
        }

        // setPrimaryUrl writes brandingCurrentThemeKey, so this value becomes the key that
        // applySavedTheme and currentThemeResId look up in themes; the theme logo URL is the value
        // getPrimaryUrl reads later.
        setPrimaryUrl(config.primaryUrl)
        setThemeLogoUrl(config.themeLogoUrl)
        setBrokerLogoUrl(config.brokerLogoUrl)
        setFooterLogoUrl(config.footerLogoUrl)
        // The stored flag is read back by isStoredFlag and decides whether updateFooterLogos shows
        // the footer views.
        setStoredFlag(config.storedFlag)
    }

    /**
     * Applies logos to ImageView components
     */
    @JvmStatic
    fun applyLogos(
        primaryLogo: ImageView,
        secondaryLogo: ImageView,
        footerView: View,
        tertiaryLogo: ImageView,
        footerLabelView: View
    ) {
        // The context of the first view is used for every resource lookup below.
        val context = primaryLogo.context

        // Handle theme logo with potential tinting
        val themeLogo: Drawable? = context.resources.getDrawable(getLogoResId(context))
        // getAttrResId returns -1 when the theme does not define the tint attribute, and the
        // drawable is then used untinted; a null drawable is also passed through untinted.
        val themeLogoTintAttr = getAttrResId(context, AttrIds.primaryLogoTint)
        val themeLogoDrawable = if (themeLogoTintAttr == -1 || themeLogo == null) {
            themeLogo
        } else {
            // The attribute resolves to a colour resource id, and it is turned into a colour int
            // here.
            val logoTintColor = ContextCompat.getColor(context, themeLogoTintAttr)
            ViewUtils.tintDrawableSimple(themeLogo, logoTintColor)
        }

        // Handle platform logo with potential tinting
        val platformLogo: Drawable? = context.resources.getDrawable(getLogoResId(context))
        // Follows the same tint rule with the secondary tint attribute, applied to a second
        // drawable from the same logo attribute, so the two views can carry different tints.
        val platformTintAttr = getAttrResId(context, AttrIds.secondaryLogoTint)
        val platformDrawable = if (platformTintAttr == -1 || platformLogo == null) {
            platformLogo
        } else {
            val platformTintColor = ContextCompat.getColor(context, platformTintAttr)
            ViewUtils.tintDrawableSimple(platformLogo, platformTintColor)
        }

        // With theming off, only the bundled (possibly tinted) logo is shown and no remote image
        // is requested.
        if (!AppSettings.isThemingEnabled()) {
            primaryLogo.visibility = View.VISIBLE
            primaryLogo.setImageDrawable(themeLogoDrawable)

            secondaryLogo.visibility = View.GONE
            tertiaryLogo.visibility = View.GONE
            footerView.visibility = View.GONE
        } else {
            // With theming on, every logo starts hidden. The bundled drawables are placed in the
            // secondary and tertiary views as fallback content, and updateFooterLogos decides
            // which views become visible, often only once an image load completes.
            primaryLogo.visibility = View.GONE
            primaryLogo.setImageDrawable(null)

            secondaryLogo.visibility = View.GONE
            secondaryLogo.setImageDrawable(platformDrawable)

            tertiaryLogo.visibility = View.GONE
            tertiaryLogo.setImageDrawable(themeLogoDrawable)

            footerView.visibility = View.GONE

            updateFooterLogos(
                primaryLogo,
                secondaryLogo,
                footerView,
                tertiaryLogo,
                footerLabelView
            )
        }
    }

    /**
     * Preloads branding elements to cache
     */
    @JvmStatic
    fun preloadPrimaryImage() {
        // Requires initialize to have run; otherwise reading the lateinit sharedPreferences throws
        // UninitializedPropertyAccessException.
        val url = getPrimaryUrl()

        if (!url.isNullOrEmpty()) {
            // Storing the target in a field keeps it referenced after this method returns, while
            // the preload may still be running; each call replaces the previous target.
            primaryTarget = createUrlTarget(url)
            ImageUtils.preloadImageToCache(url, primaryTarget)
        }
    }

    /**
     * Preloads branding elements to cache
     */
    @JvmStatic
    fun preloadSecondaryImage() {
        // The secondary URL is the value applyConfig stored from brokerLogoUrl.
        val url = getSecondaryUrl()
        if (!url.isNullOrEmpty()) {
            secondaryTarget = createUrlTarget(url)
            ImageUtils.preloadImageToCache(url, secondaryTarget)
        }
    }

    /**
     * Preloads branding elements to cache
     */
    @JvmStatic
    fun preloadTertiaryImage() {
        // The tertiary URL is the value applyConfig stored from footerLogoUrl.
        val url = getTertiaryUrl()
        if (!url.isNullOrEmpty()) {
            tertiaryTarget = createUrlTarget(url)
            ImageUtils.preloadImageToCache(url, tertiaryTarget)
        }
    }

    /**
     * Chooses one of four cases from the stored primary URL, tertiary URL and flag. For example,
     * with the flag true, a primary URL and no tertiary URL, only the primary is loaded; on
     * success the footer views are shown, and brokerLogo holds the bundled theme logo that
     * applyLogos put there.
     */
    private fun updateFooterLogos(
        primaryLogo: ImageView,
        secondaryLogo: ImageView,
        brokerLogoContainer: View,
        brokerLogo: ImageView,
        footerLabel: View
    ) {
        // Create default action for error cases
        val defaultAction = io.reactivex.functions.Action {
            // Runs when any load fails: it swaps to the bundled secondary logo, and footer
            // visibility then depends only on the flag.
            primaryLogo.visibility = View.GONE
            secondaryLogo.visibility = View.VISIBLE

            // If storedFlag is true, show footer elements
            if (isStoredFlag()) {
                // The footer can be shown here even after a failed tertiary load; brokerLogo then
                // keeps the bundled drawable.
                brokerLogoContainer.visibility = View.VISIBLE
                brokerLogo.visibility = View.VISIBLE
                footerLabel.visibility = View.VISIBLE
            } else {// Otherwise hide footer elements
                brokerLogoContainer.visibility = View.GONE
                brokerLogo.visibility = View.GONE
                footerLabel.visibility = View.GONE
            }
        }

        // storedFlag is false: show only the primary logo and hide the footer
        if (!isStoredFlag()) {
            // With the flag false and a primary URL set, only the primary is loaded and the footer
            // container stays hidden; the return keeps the branches below from starting a second
            // load. With the flag false and no primary URL, control falls through to the last else
            // branch.
            if (!getPrimaryUrl().isNullOrEmpty()) {
                loadImage(getPrimaryUrl(), primaryLogo,
                    {
                        primaryLogo.visibility = View.VISIBLE
                        secondaryLogo.visibility = View.GONE
                        brokerLogoContainer.visibility = View.GONE
                    },
                    defaultAction)
                return
            }
        }

        // From here on, either the flag is true, or the flag is false and the primary URL is
        // empty.
        if (!getPrimaryUrl().isNullOrEmpty()) {
            if (!getTertiaryUrl().isNullOrEmpty()) {
                // The tertiary load starts only after the primary load succeeds. If the primary
                // load fails, defaultAction runs instead, and with the flag true it still shows
                // the footer with bundled content.
                loadImage(getPrimaryUrl(), primaryLogo,
                    {
                        // On success - load tertiary logo and show footer
                        loadImage(getTertiaryUrl(), brokerLogo, errorAction = defaultAction)
                        // The footer views are made visible at once, without waiting for the
                        // tertiary image. If that load fails, defaultAction hides the primary view
                        // again and shows the secondary view.
                        primaryLogo.visibility = View.VISIBLE
                        secondaryLogo.visibility = View.GONE

                        // Make footer elements visible
                        footerLabel.visibility = View.VISIBLE
                        brokerLogo.visibility = View.VISIBLE
                        brokerLogoContainer.visibility = View.VISIBLE
                    },
                    defaultAction)
            } else {
                // This branch is reached only with the flag true, since the flag-false case with a
                // primary URL returned above. The footer is shown on success with the bundled
                // drawable in brokerLogo.
                loadImage(getPrimaryUrl(), primaryLogo,
                    {
                        primaryLogo.visibility = View.VISIBLE
                        secondaryLogo.visibility = View.GONE

                        // Make footer elements visible
                        footerLabel.visibility = View.VISIBLE
                        brokerLogo.visibility = View.VISIBLE
                        brokerLogoContainer.visibility = View.VISIBLE
                    },
                    defaultAction)
            }
        } else {
            // No primary logo URL available
            // Load only footer logo if available
            if (isStoredFlag() && !getTertiaryUrl().isNullOrEmpty()) {
                // With no primary image to wait for, the bundled secondary logo is shown straight
                // away as the main logo.
                primaryLogo.visibility = View.GONE
                secondaryLogo.visibility = View.VISIBLE

                // On success the footer is shown. On failure defaultAction runs, and because the
                // flag is true here it also shows the footer.
                loadImage(getTertiaryUrl(), brokerLogo,
                    {
                        // Make footer elements visible
                        footerLabel.visibility = View.VISIBLE
                        brokerLogo.visibility = View.VISIBLE
                        brokerLogoContainer.visibility = View.VISIBLE
                    },
                    defaultAction)
            } else {
                // Neither primary logo nor footer logo URLs are available
                primaryLogo.visibility = View.GONE
                // Reached when the primary URL is empty and either the flag is false or there is
                // no tertiary URL.
                secondaryLogo.visibility = View.VISIBLE
                brokerLogoContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Gets primary logo URL
     */
    private fun getPrimaryUrl(): String? {
        // Returns the theme logo URL that applyConfig stored; it is null after resetStoredValues.
        return sharedPreferences.brandingPrimaryLogoUrl
    }

    /**
     * Gets secondary logo URL
     */
    private fun getSecondaryUrl(): String? {
        return sharedPreferences.brandingSecondaryLogoUrl
    }

    /**
     * Gets tertiary logo URL
     */
    private fun getTertiaryUrl(): String? {
        return sharedPreferences.brandingTertiaryLogoUrl
    }

    /**
     * Checks if primary URL exists and is cached
     */
    @JvmStatic
    fun hasPrimaryUrl(): Boolean {
        // The result comes entirely from ImageUtils.isImageCached on the stored URL, which may be
        // null here.
        return ImageUtils.isImageCached(getPrimaryUrl())
    }

    /**
     * Checks if secondary URL exists and is cached
     */
    @JvmStatic
    fun hasSecondaryUrl(): Boolean {
        return ImageUtils.isImageCached(getSecondaryUrl())
    }

    /**
     * Checks if tertiary URL exists and is cached
     */
    @JvmStatic
    fun hasTertiaryUrl(): Boolean {
        return ImageUtils.isImageCached(getTertiaryUrl())
    }

    /**
     * Checks if stored flag is set
     */
    private fun isStoredFlag(): Boolean {
        // Backed by isBrandingShowPowerBy, which setStoredFlag writes.
        return sharedPreferences.isBrandingShowPowerBy
    }

    /**
     * Loads image into a view with callback
     */
    private fun loadImage(
        link: String?,
        targetView: ImageView,
        successAction: io.reactivex.functions.Action? = null,
        errorAction: io.reactivex.functions.Action? = null
    ) {
        // With a null or empty link nothing is loaded and neither action runs, so the views keep
        // whatever visibility was set before the call.
        if (!link.isNullOrEmpty()) {
            // The actions run from ImageLoadCallback when the load completes.
            ImageUtils.loadImageFromCache(
                link,
                targetView,
                ImageLoadCallback(link, successAction, errorAction)
            )
        }
    }

    /**
     * Creates a Target for caching image URLs
     */
    private fun createUrlTarget(url: String): Target {
        // Each call creates a new target; the URL is used only in its log messages.
        return CacheImageCallback(url)
    }

    /**
     * Implementation of Target interface for caching images
     */
    private class CacheImageCallback(private val url: String) : Target {
        /**
         * Only logs the result. The bitmap is not kept here; any caching is left to the image
         * loader.
         */
        override fun onBitmapLoaded(bitmap: android.graphics.Bitmap, from: Picasso.LoadedFrom) {
            logInfo("Loaded image to cache from $from url $url")
        }

        /**
         * The failure is logged, and the exception is reported through Logger2.
         */
        override fun onBitmapFailed(e: Exception, errorDrawable: android.graphics.drawable.Drawable?) {
            logError("Cannot load image to cache")
            Logger2.logException(e)
        }

        /**
         * Nothing to do here, but the Target interface requires this method.
         */
        override fun onPrepareLoad(placeHolderDrawable: android.graphics.drawable.Drawable?) {
        }
    }

    /**
     * Callback for image loading completion
     */
    private class ImageLoadCallback(
        private val url: String,
        private val successAction: io.reactivex.functions.Action?,
        private val errorAction: io.reactivex.functions.Action?
    ) : Callback {
        /**
         * The success action runs after the log line, on whatever thread the callback is
         * delivered.
         */
        override fun onSuccess() {
            logInfo("Successfully displayed image from $url")
            successAction?.run()
        }

        override fun onError(e: Exception?) {
            logError("Error displaying image from $url")
            // The UI fallback runs before the exception is handed to Logger2; e may be null for
            // this callback.
            errorAction?.run()
            Logger2.logException(e)
        }
    }

    /**
     * Applies default navigation and status bar colors to activity
     */
    @JvmStatic
    fun applySystemBarColors(activity: Activity) {
        // Sets the navigation bar and then the status bar, each from the default theme attribute.
        applyDefaultNavigationBarColor(activity)
        applyDefaultStatusBarColor(activity)
    }

    /**
     * Applies theme to activity
     */
    @JvmStatic
    fun applyActivityTheme(activity: Activity) {
        // -1 means the current theme has no themeStyle attribute, and then nothing changes,
        // including the task description.
        val themeResId = getAttrResId(activity, AttrIds.themeStyle)

        if (themeResId != -1) {
            // setTheme affects only views inflated afterwards, so this must run before the
            // activity sets its content view.
            activity.setTheme(themeResId)
            val taskDescription = activity.getString(ResourceIds.appName)
            val iconBitmap = BitmapFactory.decodeResource(activity.resources, ResourceIdsSingle.appIcon)
            // The task colour is resolved after setTheme, so it is read from the newly applied
            // style.
            val taskColor = getTaskColor(activity)
            val taskDescriptionItem = ActivityManager.TaskDescription(
                taskDescription,
                iconBitmap,
                taskColor
            )
            activity.setTaskDescription(taskDescriptionItem)
        }
    }

    /**
     * Gets logo resource ID
     */
    @JvmStatic
    fun getLogoResId(context: Context): Int {
        // Returns -1 when the theme lacks the primaryLogo attribute.
        return getAttrResId(context, AttrIds.primaryLogo)
    }

    /**
     * Gets instance
     */
    @JvmStatic
    fun getInstance(context: Context): BrandingHelper {
        // Returns the singleton object itself, whatever context is passed.
        return this
    }

    /**
     * Gets theming code
     */
    @JvmStatic
    private fun getCode(): String? {
        // Returns the key that setPrimaryUrl stores; it is used as the key into themes.
        return sharedPreferences.brandingCurrentThemeKey
    }

    /**
     * Gets format href by type
     */
    @JvmStatic
    fun getLogoImageUrl(formats: List<Medium>?): String? {
        // Delegates to ImageUtils with the HREF_LOGO name and the IMAGE format type; the result is
        // null when nothing matches.
        return ImageUtils.findFormatHref(formats, BrandingHelper.HREF_LOGO, Format.Type.IMAGE)
    }

    /**
     * Gets logo thumbnail URL
     */
    @JvmStatic
    fun getLogoThumbnailUrl(formats: List<Medium>?): String? {
        return ImageUtils.findFormatHref(
            formats,
            BrandingHelper.HREF_LOGO,
            Format.Type.THUMBNAIL
        )
    }

    /**
     * Gets broker logo URL
     */
    @JvmStatic
    fun getBrokerLogoUrl(formats: List<Medium>?): String? {
        return ImageUtils.findFormatHref(
            formats,
            BrandingHelper.HREF_BROKER_LOGO,
            Format.Type.IMAGE
        )
    }

    /**
     * Sets layout to no limits mode
     */
    @JvmStatic
    fun setLayoutNoLimits(activity: Activity) {
        // Passing the same value as both flags and mask sets only FLAG_LAYOUT_NO_LIMITS and leaves
        // the other window flags unchanged.
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    /**
     * Gets task color
     */
    @JvmStatic
    fun getTaskColor(context: Context): Int {
        // Goes from attribute to colour resource id to colour int. If any step throws, the
        // exception is logged and the colour resource from defaultTaskColor is used instead.
        return try {
            val attrResourceId = getColorResId(context, AttrIds.taskColor)
            ContextCompat.getColor(context, attrResourceId)
        } catch (e: Exception) {
            Logger2.logException(e)
            ContextCompat.getColor(context, defaultTaskColor(context))
        }
    }

    /**
     * Gets task color resource ID with default fallback
     */
    @JvmStatic
    fun defaultTaskColor(context: Context): Int {
        // Returns a resource id, not a colour. An unset attribute already yields
        // ColorIds.defaultColor inside getColorResId, and a thrown lookup yields the same value
        // here.
        return try {
            val attrResourceId = getColorResId(context, AttrIds.taskColor)
            attrResourceId
        } catch (e: Exception) {
            Logger2.logException(e)
            defaultAttrResId
        }
    }

    /**
     * Gets primary color
     */
    @JvmStatic
    fun getPrimaryColor(context: Context): Int {
        // Has no try block, so resolution errors reach the caller, unlike getTaskColor.
        val attrResourceId = getColorResId(context, AttrIds.primaryColor)
        return ContextCompat.getColor(context, attrResourceId)
    }

    /**
     * Gets color resource ID from attribute
     */
    @JvmStatic
    fun getColorResId(context: Context, attr: Int): Int {
        // Uses a one-element attribute array, so index 0 below refers to attr.
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        // An unset attribute yields ColorIds.defaultColor instead of -1, so callers of this method
        // need no -1 check.
        val resourceId = a.getResourceId(0, defaultAttrResId)
        // The TypedArray goes back to the pool and must not be read after recycle.
        a.recycle()
        return resourceId
    }

    /**
     * Gets secondary color resource ID
     */
    @JvmStatic
    fun getSecondaryColorResId(context: Context): Int {
        return try {
            // Follows the same fallback as defaultTaskColor, but resolves the secondary colour
            // attribute.
            val attrResourceId = getColorResId(context, AttrIds.secondaryColor)
            attrResourceId
        } catch (e: Exception) {
            Logger2.logException(e)
            return defaultTaskColor(context)
        }
    }

    /**
     * Gets tertiary color resource ID
     */
    @JvmStatic
    fun getTertiaryColorResId(context: Context): Int {
        return try {
            val attrResourceId = getColorResId(context, AttrIds.tertiaryColor)
            attrResourceId
        } catch (e: Exception) {
            Logger2.logException(e)
            return defaultTaskColor(context)
        }
    }

    /**
     * Gets tertiary color
     */
    @JvmStatic
    fun getTertiaryColor(context: Context): Int {
        return try {
            val attrResourceId = getColorResId(context, AttrIds.tertiaryColor)
            ContextCompat.getColor(context, attrResourceId)
        } catch (e: Exception) {
            Logger2.logException(e)
            return ContextCompat.getColor(context, defaultTaskColor(context))
        }
    }

    /**
     * Gets resource ID from theme attribute
     */
    @JvmStatic
    fun getAttrResId(context: Context?, attr: Int): Int {
        // A style of -1 makes getFrameworkAttrResId resolve against the context's own theme.
        return getFrameworkAttrResId(context, -1, attr)
    }

    /**
     * Gets resource ID from style attribute
     */
    @JvmStatic
    fun getStyledResId(context: Context, style: Int, attr: Int): Int {
        try {
            val a =
                context.obtainStyledAttributes(style, intArrayOf(attr))
            // Unset attributes give -1, and exceptions also end in -1 through the final return.
            val resourceId = a.getResourceId(0, -1)
            a.recycle()
            return resourceId
        } catch (e: Exception) {
            Logger2.logException(e)
        }

        return -1
    }

    /**
     * Gets color from style attribute
     */
    @JvmStatic
    fun getStyledColor(context: Context, style: Int, attr: Int): Int {
        // Leaves the fallback to the default parameter, which resolves defaultTaskColor for this
        // context.
        return getStyledColorOrFallback(context, style, attr)
    }

    /**
     * Gets resource ID from style with fallback
     */
    @JvmStatic
    fun getStyledResIdOrFallback(context: Context, style: Int, attr: Int, defaultId: Int): Int {
        val styledResId = getStyledResId(context, style, attr)
        // Example: when the style lacks attr, getStyledResId returns -1 and defaultId is returned.
        return if (styledResId != -1) styledResId else defaultId
    }

    /**
     * Gets color from style with fallback
     */
    @JvmStatic
    fun getStyledColorOrFallback(
        context: Context,
        style: Int,
        attr: Int,
        defaultColorId: Int = defaultTaskColor(context)
    ): Int {
        // The default colour is resolved with ContextCompat even when the attribute is set,
        // because it is computed as the getColor default argument.
        return try {
            val a =
                context.obtainStyledAttributes(style, intArrayOf(attr))
            val color = a.getColor(0, ContextCompat.getColor(context, defaultColorId))
            a.recycle()
            color
        } catch (e: Exception) {
            Logger2.logException(e)
            ContextCompat.getColor(context, defaultColorId)
        }
    }

    /**
     * Gets resource ID from attribute, optionally within a style
     */
    @JvmStatic
    fun getFrameworkAttrResId(context: Context?, style: Int, attr: Int): Int {
        // A null context gives -1 instead of throwing, which is why getAttrResId accepts a
        // nullable context.
        if (context == null) return -1
        // -1 is the marker for no style: the one-argument overload reads from the context theme.
        val a: TypedArray = if (style != -1) {
            context.obtainStyledAttributes(style, intArrayOf(attr))
        } else {
            context.obtainStyledAttributes(intArrayOf(attr))
        }
        val resourceId = a.getResourceId(0, -1)
        a.recycle()
        return resourceId
    }

    /**
     * Gets drawable from attribute
     */
    @JvmStatic
    fun getAttrDrawable(context: Context, attr: Int): Drawable? {
        var drawable: Drawable? = null
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        // Returns null when the attribute is unset.
        drawable = a.getDrawable(0)
        a.recycle()
        return drawable
    }

    /**
     * Gets drawable from style attribute
     */
    @JvmStatic
    fun getStyledDrawable(context: Context, style: Int, attr: Int): Drawable? {
        // Any exception becomes null, which is the value getStyledDrawableOrDefault checks for its
        // fallback.
        return try {
            val a: TypedArray =
                context.obtainStyledAttributes(style, intArrayOf(attr))
            val drawable = a.getDrawable(0)
            a.recycle()
            drawable
        } catch (e: Exception) {
            Logger2.logException(e)
            null
        }
    }

    /**
     * Gets drawable from style with fallback
     */
    @JvmStatic
    fun getStyledDrawableOrDefault(
        context: Context,
        style: Int,
        attr: Int,
        fallbackId: Int
    ): Drawable? {
        val styledDrawable = getStyledDrawable(context, style, attr)
        // The fallback resource is loaded only when the styled lookup returned null.
        return styledDrawable ?: context.resources.getDrawable(fallbackId)
    }

    /**
     * Gets boolean attribute value
     */
    @JvmStatic
    fun getBooleanAttr(context: Context, attr: Int, defaultValue: Boolean): Boolean {
        val values: TypedArray =
            context.obtainStyledAttributes(intArrayOf(attr))
        // Returns defaultValue when the theme does not set the attribute.
        val result = values.getBoolean(0, defaultValue)
        values.recycle()
        return result
    }

    /**
     * Gets dimmed color
     */
    @JvmStatic
    fun getDimmedColor(context: Context): Int {
        val baseColor = getTaskColor(context)
        // Only the alpha byte is replaced, so an opaque 0xFF336699 becomes 0x4D336699, since 77 is
        // 0x4D.
        return ColorUtils.setAlphaComponent(baseColor, 77) // 30% alpha
    }

    /**
     * Logs error
     */
    @JvmStatic
    fun logError(message: String) {
        // Both log helpers write nothing unless AppSettings.isDebug is set; this one writes at
        // Logger2's info level.
        if (AppSettings.isDebug) {
            Logger2.logInfo(message)
        }
    }

    /**
     * Logs info
     */
    @JvmStatic
    fun logInfo(message: String) {
        if (AppSettings.isDebug) {
            Logger2.logVerbose(message)
        }
    }

    /**
     * Applies default navigation bar color
     */
    @JvmStatic
    fun applyDefaultNavigationBar(activity: Activity) {
        applyDefaultNavigationBarColor(activity)
    }

    /**
     * Applies default navigation bar color with custom color
     */
    @JvmStatic
    fun applyDefaultNavigationBarColor(activity: Activity, color: Int = getPrimaryColor(activity)) {
        // The default is evaluated on each call from the primaryColor attribute. Without
        // @JvmOverloads, Java callers see only the two-argument form.
        setNavigationBarColor2(activity, color)
    }

    /**
     * Sets navigation bar color
     */
    @JvmStatic
    fun setNavigationBarColor2(activity: Activity, color: Int) {
        // The window draws navigationBarColor only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
        // so the flag is added first.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.navigationBarColor = color
    }

    /**
     * Applies default status bar color
     */
    @JvmStatic
    fun applyDefaultStatusBarColor(activity: Activity, color: Int = getColorForAttr(activity, AttrIds.statusBarColor)) {
        // By default the colour comes from the statusBarColor theme attribute, evaluated on each
        // call.
        setStatusBarColor2(activity, color)
    }

    /**
     * Gets color for attribute
     */
    @JvmStatic
    fun getColorForAttr(context: Context, attr: Int): Int {
        return try {
            // Holds a colour resource id; it becomes a colour int on the next line.
            val color = getColorResId(context, attr)
            ContextCompat.getColor(context, color)
        } catch (e: Exception) {
            Logger2.logException(e)
            ContextCompat.getColor(context, defaultTaskColor(context))
        }
    }

    /**
     * Sets status bar color
     */
    @JvmStatic
    fun setStatusBarColor2(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = color
    }

    /**
     * Sets task description color
     */
    @JvmStatic
    fun setTaskDescriptionColor(activity: Activity, color: Int) {
        // Uses the same label and icon as applyActivityTheme; only the colour varies.
        val label = activity.getString(ResourceIds.appName)
        val bitmap = BitmapFactory.decodeResource(
            activity.resources,
            ResourceIdsSingle.appIcon
        )
        activity.setTaskDescription(ActivityManager.TaskDescription(label, bitmap, color))
    }

    /**
     * Applies brand colors
     */
    @JvmStatic
    fun applyBrandColors(activity: Activity, attr: Int) {
        // The attribute must point at a colour resource; -1 (unset) leaves both bars unchanged.
        val color = getAttrResId(activity, attr)

        if (color != -1) {
            setNavigationBarColor2(activity, ContextCompat.getColor(activity, color))
            setStatusBarColor2(activity, ContextCompat.getColor(activity, color))
        }
    }

    /**
     * Applies saved theme to activity
     */
    @JvmStatic
    fun applySavedTheme(activity: Activity) {
        // Looked up before the theming check, so themes must already be initialised. A null or
        // unknown code gives null unless the map holds that key.
        val theme = themes[getCode()]

        if (AppSettings.isThemingEnabled()) {
            // Both checks must pass: an empty code or an unmapped code leaves the theme unchanged,
            // but the bars are still coloured below.
            if (!getCode().isNullOrEmpty() && theme != null) {
                activity.setTheme(theme)
                applyDefaultTaskDescription(activity)
            }
        }

        // The bars are coloured in every case, from the attributes of whichever theme is now
        // active.
        applyDefaultNavigationBarColor(activity)
        applyDefaultStatusBarColor(activity)
    }

    /**
     * Applies default task description
     */
    @JvmStatic
    fun applyDefaultTaskDescription(activity: Activity, color: Int = getTaskColor(activity)) {
        setTaskDescriptionColor(activity, color)
    }

    /**
     * Resolves resource ID from style attribute with fallback
     */
    @JvmStatic
    fun resolveFrameworkStyledResId(context: Context, style: Int, attr: Int, fallbackId: Int): Int {
        try {
            val a = context.obtainStyledAttributes(style, intArrayOf(attr))
            // fallbackId is returned both when the attribute is unset and, through the return
            // after the catch, when the lookup throws.
            val resId = a.getResourceId(0, fallbackId)
            a.recycle()
            return resId
        } catch (e: Exception) {
            Logger2.logException(e)
        }

        return fallbackId
    }

    /**
     * Resolves styled resource ID with task color fallback
     */
    @JvmStatic
    fun resolveStyledResIdOrDefault(context: Context, style: Int, attr: Int): Int {
        // The fallback is the colour resource id that defaultTaskColor gives.
        return resolveFrameworkStyledResId(
            context,
            style,
            attr,
            defaultTaskColor(context)
        )
    }

    /**
     * Used when a colour attribute is unset or its lookup throws.
     */
    private val defaultAttrResId: Int = ColorIds.defaultColor

    /**
     * Set only by initialize; every preference-backed member throws until it has run.
     */
    private lateinit var sharedPreferences: AppPreferences

    // Target holders for image loading
    private lateinit var primaryTarget: Target
    /**
     * Each preload method replaces its holder, keeping only the latest target of its kind.
     */
    private lateinit var secondaryTarget: Target
    private lateinit var tertiaryTarget: Target

    /**
     * Maps a server theme code to a style resource id. Keys are nullable so getCode() can be
     * looked up directly.
     */
    private lateinit var themes: Map<String?, Int?>
    /**
     * These names are passed to ImageUtils.findFormatHref to pick media entries.
     */
    private const val HREF_LOGO = "logo"
    private const val HREF_BROKER_LOGO = "brokerLogo"

    /**
     * Gets current theme resource ID
     */
    @JvmStatic
    val currentThemeResId: Int?
        get() = themes[getCode()]

    /**
     * Sets current theme code
     */
    @JvmStatic
    fun setPrimaryUrl(url: String?) {
        // Stores the value as the current theme key that getCode and currentThemeResId read.
        sharedPreferences.brandingCurrentThemeKey = url
    }

    /**
     * Sets primary logo URL
     */
    @JvmStatic
    private fun setThemeLogoUrl(url: String?) {
        sharedPreferences.brandingPrimaryLogoUrl = url
    }

    /**
     * Sets secondary logo URL
     */
    @JvmStatic
    private fun setBrokerLogoUrl(url: String?) {
        sharedPreferences.brandingSecondaryLogoUrl = url
    }

    /**
     * Sets tertiary logo URL
     */
    @JvmStatic
    private fun setFooterLogoUrl(url: String?) {
        sharedPreferences.brandingTertiaryLogoUrl = url
    }

    /**
     * Sets stored flag
     */
    @JvmStatic
    private fun setStoredFlag(flag: Boolean) {
        // Written through a setter method and read back through isBrandingShowPowerBy.
        sharedPreferences.setBrandingShowPowerByOption(flag)
    }

    /**
     * Resets all stored values
     */
    @JvmStatic
    fun resetStoredValues() {
        // Just set nullables to NULL
        setPrimaryUrl(null)
        // With the theme key already cleared, applySavedTheme applies no stored theme; clearing
        // the URLs makes every logo load path skip remote images.
        setThemeLogoUrl(null)
        setBrokerLogoUrl(null)
        setFooterLogoUrl(null)
        // A false flag makes updateFooterLogos hide the footer views.
        setStoredFlag(false)
    }

    /**
     * Initialize BrandingHelper with required resources
     */
    fun initialize(context: Context, sharedPreferences: AppPreferences) {
        // The preferences are stored before the early return, so the accessors work whether or not
        // theming is enabled.
        this.sharedPreferences = sharedPreferences
        // With theming off, the map comes from defaultThemes and the resource arrays are never
        // read.
        if (!AppSettings.isThemingEnabled()) {
            themes = defaultThemes()
            return
        }

        // The two arrays are parallel: entry i of the codes pairs with entry i of the typed array.
        val serverCodes =
            context.resources.getStringArray(LayoutIds.supportedThemesServerCodes)
        val themeResIds =
            context.resources.obtainTypedArray(LayoutIds.supportedThemesResCodes)

        val themeCount = themeResIds.length()
        // The typed array is recycled before require throws. For example, 3 codes against 2 themes
        // recycles it and then throws IllegalArgumentException.
        if (serverCodes.size != themeCount) themeResIds.recycle()
        require(serverCodes.size == themeCount) { "Server codes and themes res ids should match exactly" }

        // Empty but matching arrays fall back to the default map.
        if (serverCodes.isEmpty()) {
            themeResIds.recycle()
            themes = defaultThemes()
            return
        }

        val mutableThemes: MutableMap<String?, Int?> = HashMap(serverCodes.size)
        for (i in serverCodes.indices) {
            // Stores -1 when entry i is not a resource. With duplicate codes, the higher index
            // wins.
            mutableThemes[serverCodes[i]] =
                themeResIds.getResourceId(i, -1)
        }
        // Assigned only once it is fully built, so readers never see a partial map.
        themes = mutableThemes

        // Recycled only after every index has been read.
        themeResIds.recycle()
    }

    /**
     * Colour resource id of the brand default (the theme's task colour).
     */
    @JvmStatic
    fun getDefaultColorResId(context: Context): Int {
        // Gives the same result as defaultTaskColor: a colour resource id, not a colour.
        return defaultTaskColor(context)
    }

    /**
     * Colour resource id a theme attribute points at, or the default one when it is unset.
     */
    @JvmStatic
    fun getAttrResIdOrDefault(context: Context, attr: Int): Int {
        // An unset attribute returns ColorIds.defaultColor, not -1.
        return getColorResId(context, attr)
    }

    /**
     * Resource id a theme attribute points at (-1 when unset).
     */
    @JvmStatic
    fun resolveAttrResource(context: Context, attr: Int): Int {
        // Returns -1 when the attribute is unset.
        return getAttrResId(context, attr)
    }

    /**
     * Colour a theme attribute points at; when the theme leaves it unset, the given colour resource.
     */
    @JvmStatic
    fun getThemedColor(context: Context, defaultColorResId: Int, attr: Int): Int {
        // Example: with attr unset, getAttrResId returns -1, so the colour of defaultColorResId is
        // returned.
        val attrResId = getAttrResId(context, attr)
        return ContextCompat.getColor(context, if (attrResId != -1) attrResId else defaultColorResId)
    }
}
