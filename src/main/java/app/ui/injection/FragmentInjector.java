/*
 * Static helpers that assign use cases directly into WheelViewModel fields. Each simply overwrites
 * any earlier value and does not check its argument.
 */
package app.ui.injection;

import app.comparison.ui.ComparisonSectionUseCase;
import app.model.WheelSectionUseCase;

public abstract class FragmentInjector {
    public static void injectRepository(WheelViewModel viewModel, WheelSectionUseCase wheelSectionUseCase) {
        viewModel.buildWheelSectionUseCase = wheelSectionUseCase;
    }

    public static void injectEventBus(WheelViewModel viewModel, ComparisonSectionUseCase comparisonSectionUseCase) {
        viewModel.getHsComparisonUseCase = comparisonSectionUseCase;
    }
}
