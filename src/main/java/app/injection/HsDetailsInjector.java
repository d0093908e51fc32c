/*
 * Static setters that store a BrandTheme in the brandManager field and an AnalyticsTracker in the
 * analytics field of an HsDetailsActivity; the parameter named viewModel carries the BrandTheme.
 */
package app.injection;

import brand.BrandTheme;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity;

public abstract class HsDetailsInjector {

	public static void setViewModel(HsDetailsActivity hsDetailsActivity, BrandTheme viewModel) {
		hsDetailsActivity.brandManager = viewModel;
	}

	public static void setAnalytics(HsDetailsActivity hsDetailsActivity, AnalyticsTracker analytics) {
		hsDetailsActivity.analytics = analytics;
	}
}
