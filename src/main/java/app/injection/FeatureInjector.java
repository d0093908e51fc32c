/*
 * Static setters that each store one use case in a field of an HsOverviewViewModel:
 * HsDetailsGreetingProvider in getHsDetailsGreetingUseCase, HsSummaryUseCase in getMineRixUseCase,
 * HsTimelineSectionUseCase in getHsTimeLineUseCase and ComparisonSectionUseCase in
 * getHsComparisonUseCase. Each setter writes a separate field, so the order of calls makes no
 * difference.
 */
package app.injection;

import app.comparison.ui.ComparisonSectionUseCase;
import app.healthscore.details.HsDetailsGreetingProvider;
import app.timeline.HsTimelineSectionUseCase;

import summary.HsSummaryUseCase;

public abstract class FeatureInjector {

	public static void setPrimary(HsOverviewViewModel hsOverviewViewModel, HsDetailsGreetingProvider hsDetailsGreetingUseCase) {
		hsOverviewViewModel.getHsDetailsGreetingUseCase = hsDetailsGreetingUseCase;
	}

	public static void setSecondary(HsOverviewViewModel hsOverviewViewModel, HsSummaryUseCase mineRixUseCase) {
		hsOverviewViewModel.getMineRixUseCase = mineRixUseCase;
	}

	public static void setTertiary(HsOverviewViewModel hsOverviewViewModel, HsTimelineSectionUseCase hsTimelineSectionUseCase) {
		hsOverviewViewModel.getHsTimeLineUseCase = hsTimelineSectionUseCase;
	}

	public static void setQuaternary(HsOverviewViewModel hsOverviewViewModel, ComparisonSectionUseCase comparisonSectionUseCase) {
		hsOverviewViewModel.getHsComparisonUseCase = comparisonSectionUseCase;
	}
}
