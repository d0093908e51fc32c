/*
 * Static setters that give a PartnerContentDetailsActivity its image loader, theme and analytics
 * tracker by writing its fields directly. The three calls can run in any order, because each one
 * touches a separate field.
 */
package app.cydafen;

import app.imageloading.ImageLoader;

import brand.BrandTheme;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity;

public abstract class PartnerContentDetailsInjector {

    public static void setImageLoader(PartnerContentDetailsActivity activity, ImageLoader imageLoader) {
        activity.imageDownloadService = imageLoader;
    }

    public static void setDependencies(PartnerContentDetailsActivity activity, BrandTheme brandTheme) {
        activity.brandManager = brandTheme;
    }

    public static void setAnalytics(PartnerContentDetailsActivity activity, AnalyticsTracker analyticsTracker) {
        activity.analytics = analyticsTracker;
    }

}
