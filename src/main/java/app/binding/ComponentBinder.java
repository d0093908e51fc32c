/*
 * Hands the comparison-by-category use case to a view model by assigning its field directly.
 */
package app.binding;

import app.comparison.ui.ComparisonSectionByCategoryUseCase;

public abstract class ComponentBinder {
    public static void bindComponent(SubscoreComparisonViewModel viewModel, ComparisonSectionByCategoryUseCase useCase) {
        viewModel.subscoreComparisonUseCase = useCase;
    }
}
