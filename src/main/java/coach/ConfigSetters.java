/*
 * Static setters that inject the articles data source and the GetCalsaNia use case by writing the
 * view model's fields directly, outside its constructor.
 */
package coach;

import app.articles.sections.ArticlesDataSource;
import app.calsania.GetCalsaNia;

public abstract class ConfigSetters {
    public static void setOutput(MentalWellbeingViewModel viewModel, ArticlesDataSource output) {
        viewModel.buildSubcategoryArticlesSectionUseCase = output;
    }

    public static void setNotifier(MentalWellbeingViewModel viewModel, GetCalsaNia notifier) {
        viewModel.getCalsaNiaUseCase = notifier;
    }
}
