/*
 * Injects a brand theme into a subscore comparison activity by setting its brandManager field; the
 * parameter named presenter is that activity.
 */
package app.binding;

import brand.BrandTheme;

import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonActivity;

public abstract class SubscoreActivityBinder {

    public static void bindPresenter(SubscoreComparisonActivity presenter, BrandTheme brandManager) {
        presenter.brandManager = brandManager;
    }

}
