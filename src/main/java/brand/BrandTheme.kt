/*
 * Applies a per-brand theme and matching system chrome to activities, and supplies brand colours
 * and logos. A brand code stored in AppPreferences selects a style from a map built once, at
 * construction, from two parallel resource arrays. applyBrandTheme sets that style first and then
 * reads the accent and system bar colours from the resulting theme, so those colours reflect the
 * brand only because of that order. Logo URLs also come from preferences and are loaded through
 * ImageLoader as RxJava Singles, falling back to a bundled drawable or a transparent one.
 * clearBrandOverrides empties these preferences, which sends later calls down the unbranded paths.
 */
package brand

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.core.AppSettings
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.resources.ArrayIds
import app.resources.ColorRes2
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StringIds
import app.resources.StyleIds
import io.reactivex.Single
import com.google.android.material.navigation.NavigationBarView
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue

class BrandTheme(
    sharedPreferencesManager: AppPreferences,
    appContext: Context
) {

    private val prefs: AppPreferences = sharedPreferencesManager

    // Maps each brand server code to its theme style resource.
    private val brandStyleIds: Map<String?, Int> = if (AppSettings.isBrandingEnabled()) {
        // Names and style ids are paired by index. When branding is off the map stays empty, so
        // applyBrandTheme never changes the theme.
        val themeNames = appContext.resources.getStringArray(ArrayIds.brandServerCodes)
        val themeIds = appContext.resources.obtainTypedArray(ArrayIds.brandStyleResIds)
        // The empty case still recycles the TypedArray before returning, because every obtained
        // TypedArray must be recycled.
        if (themeNames.isEmpty()) {
            themeIds.recycle()
            emptyMap()
        } else {
            val map = HashMap<String?, Int>(themeNames.size)
            for ((index, name) in themeNames.withIndex()) {
                // An entry with no resource gets -1, which applyBrandTheme treats as absent. A
                // repeated name keeps the id of its last index; for example, names [a, a] with ids
                // [X, Y] map a to Y.
                val id = themeIds.getResourceId(index, -1)
                map[name] = id
            }
            themeIds.recycle()
            map
        }
    } else {
        emptyMap()
    }

    private val primaryLogoUrl: String?
        get() = prefs.brandingPrimaryLogoUrl

    private val secondaryLogoUrl: String?
        get() = prefs.brandingSecondaryLogoUrl

    /**
     * This is read from preferences on every access, so a newly stored key takes effect at the
     * next applyBrandTheme without rebuilding this object.
     */
    private val brandCode: String?
        get() = prefs.brandingCurrentThemeKey

    /**
     * Afterwards brandCode is null, so applyBrandTheme skips setTheme. The empty URLs make
     * getBrandPrimaryLogo emit an empty OptionalValue, and make getBrandLogoDrawable use the
     * bundled drawable when branding is on.
     */
    fun clearBrandOverrides() {
        prefs.brandingCurrentThemeKey = null
        prefs.brandingPrimaryLogoUrl = null
        prefs.brandingSecondaryLogoUrl = null
        prefs.brandingTertiaryLogoUrl = null
        prefs.setBrandingShowPowerByOption(false)
    }

    /**
     * This is a two-step lookup: the attribute is resolved to a colour resource id in the
     * context's theme, and that id is then resolved to a colour. An unset attribute yields the
     * colour of defaultStyleRes.
     */
    fun getThemeColor(context: Context, themeAttrResId: Int): Int {
        return ContextCompat.getColor(
            context,
            getThemeAttrResId(context, themeAttrResId)
        )
    }

    /**
     * Returns the resource the attribute points to, or defaultStyleRes if it is unset or on an
     * exception.
     */
    fun getThemeAttrResId(context: Context, themeAttrResId: Int): Int =
        try {
            val temp = context.obtainStyledAttributes(intArrayOf(themeAttrResId))
            // getResourceId returns defaultStyleRes when the attribute is missing or is not a
            // reference. The value is read before recycle because a recycled array must not be
            // used.
            val refId = temp.getResourceId(0, defaultStyleRes)
            temp.recycle()
            refId
        } catch (e: Exception) {
            Logger2.logException(e)
            defaultStyleRes
        }

    fun getBrandPrimaryColor(context: Context): Int {
        return ContextCompat.getColor(context, getDefaultAccentResId(context))
    }

    fun getDefaultAccentResId(context: Context): Int = try {
        getThemeAttrResId(
            context,
            StyleIds.accentColor
        )
    } catch (e: Exception) {
        Logger2.logException(e)
        defaultStyleRes
    }

    fun getAttrResId(context: Context?, attrId: Int): Int {
        val attr = getStyledAttrResId(context, -1, attrId)
        return attr
    }

    /**
     * A style of -1 means the attribute is looked up in the context's theme only; any other value
     * reads it from that style resource. The method returns -1 for a null context or for an
     * attribute with no resource. Unlike getThemeAttrResId, it lets exceptions from
     * obtainStyledAttributes propagate.
     */
    fun getStyledAttrResId(context: Context?, style: Int, attrId: Int): Int {
        if (context == null) {
            return -1
        }
        val a = if (style != -1) {
            context.obtainStyledAttributes(style, intArrayOf(attrId))
        } else {
            context.obtainStyledAttributes(intArrayOf(attrId))
        }
        val resId = a.getResourceId(0, -1)
        a.recycle()
        return resId
    }

    fun getBrandPrimaryLogo(context: Context, imageDownloadService: ImageLoader): Single<*> {
        val logoUrl = primaryLogoUrl
        // With no URL the Single emits an empty OptionalValue rather than failing, so subscribers
        // test for presence instead of handling an error.
        return if (logoUrl.isNullOrEmpty()) {
            Single.just(OptionalValue<Drawable>())
        } else {
            val uri = Uri.parse(primaryLogoUrl)
            imageDownloadService.setSource(uri)
            // Only the first image the loader emits is used. firstOrError makes the Single fail if
            // the loader completes without emitting.
            imageDownloadService
                .loadImage(context, Uri.parse(primaryLogoUrl), null, ImageShape.NONE, null, null)
                .firstOrError()
                .flatMap {
                    // The loaded image is wrapped in OptionalValue so it has the same type as the
                    // empty case.
                    Single.just(OptionalValue(it))
                }
        }
    }

    /**
     * The checks run in order: the bundled-logo setting wins over branding, and a secondary URL
     * wins over the bundled drawable. Each fallback emits a transparent ColorDrawable instead of
     * null, because Single.just does not accept null.
     */
    fun getBrandLogoDrawable(context: Context, imageDownloadService: ImageLoader): Single<*> =
        when {
            AppSettings.useBundledBrandLogo() -> {
                getLogoDrawable(context)?.let { logo ->
                    Single.just(logo)
                } ?: Single.just(ColorDrawable(Color.TRANSPARENT))
            }

            AppSettings.isBrandingEnabled() -> {
                val logoUrl = secondaryLogoUrl
                if (logoUrl.isNullOrEmpty()) {
                    getLogoDrawable(context)?.let { logo ->
                        Single.just(logo)
                    } ?: Single.just(ColorDrawable(Color.TRANSPARENT))
                } else {
                    imageDownloadService.loadImage(context, Uri.parse(secondaryLogoUrl), null, ImageShape.NONE, null, null)
                        .firstOrError()
                }
            }

            else -> {
                // With branding off and no bundled logo, callers still receive a drawable; it
                // simply draws nothing.
                Single.just(ColorDrawable(Color.TRANSPARENT))
            }
        }

    private fun getLogoDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, DrawableIds.brandLogo)
    }

    fun applyNavigationBarTint(activity: Activity) {
        // This does nothing when the layout has no view with this id, for example when it is
        // called before the content view is set.
        val destination = activity.findViewById<NavigationBarView>(IdRes.navigationBar)
        if (destination != null) {
            destination.itemIconTintList = activity.getColorStateList(StringIds.navigationContrast)
            destination.itemTextColor = activity.getColorStateList(StringIds.navigationContrast)
        }
    }

    /**
     * The default colour is read from the activity's current theme at call time, so a call made
     * after setTheme picks up the brand's system bar colour.
     */
    fun setNavigationBarColor3(
        activity: Activity,
        color: Int = getThemeColor(activity, StyleIds.systemBarColor)
    ) {
        activity.window.addFlags(Int.MIN_VALUE)
        activity.window.navigationBarColor = color
    }

    fun setStatusBarColor3(
        activity: Activity,
        color: Int = getThemeColor(activity, StyleIds.systemBarColor)
    ) {
        activity.window.addFlags(Int.MIN_VALUE)
        activity.window.statusBarColor = color
    }

    fun applyBrandTheme(activity: Activity) {
        val brandAttrs = brandStyleIds.get(brandCode)
        // All four checks must pass: branding is on, the stored code is not empty, the code maps
        // to a style, and that style is a real resource rather than -1. Otherwise the activity
        // keeps its current theme but still gets the task description and bar colours below.
        if (AppSettings.isBrandingEnabled() && !brandCode.isNullOrEmpty() && brandAttrs != null && brandAttrs != -1) {
            activity.setTheme(brandAttrs)
            applyNavigationBarTint(activity)
        }

        val value = TypedValue()
        // This runs after any setTheme so the task description uses the brand accent. Resolving
        // references makes value.data hold the colour itself rather than a resource id.
        activity.theme.resolveAttribute(
            StyleIds.accentColor,
            value,
            true
        )
        val colorAccent = value.data
        activity.setTaskDescription(
            ActivityManager.TaskDescription(
                activity.getString(ResourceIdsPrimary.appName),
                BitmapFactory.decodeResource(
                    activity.resources,
                    ColorRes2.appIcon
                ),
                colorAccent
            )
        )
        // Both bars use the system bar colour of whichever theme is now set.
        setNavigationBarColor3(activity)
        setStatusBarColor3(activity)
    }

    /**
     * Colours the status and navigation bars of the activity with the brand's system bar colour.
     */
    fun applySystemBars(activity: Activity) {
        setStatusBarColor3(activity)
        setNavigationBarColor3(activity)
    }

    companion object {

        /**
         * This is the fallback id returned by getThemeAttrResId and getDefaultAccentResId;
         * getThemeColor turns it into a colour.
         */
        private val defaultStyleRes = StringIds.defaultColor
    }
}
