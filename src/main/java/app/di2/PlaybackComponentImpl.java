/*
 * Fills the financial wellbeing questions view model, its questions and details screens, and a
 * goals HomeViewModel by calling their setters with objects from the shared factory c. Most of
 * these objects are built through obveVelModule. Data use cases chain a data source from
 * obveVelSectionsModule over the Retrofit services into a repository and then into a use case or
 * interactor, with the new-built parts made fresh on every call. The class keeps no state but c.
 */
package app.di2;

import financial.PlaybackComponent;

/**
 * The financial wellbeing component (App.getPlaybackComponent): fills the questions view model and
 * the financial questions and details screens from ObveVelModule and the shared objects.
 */
final class PlaybackComponentImpl implements PlaybackComponent {

    private final AppComponentFactory c;

    PlaybackComponentImpl(AppComponentFactory component) {
        this.c = component;
    }

    public void inject(app.wellbeing.questions.QuestionsViewModel target) {
        target.setGetObveVelQuestionsUseCase(c.obveVelModule.provideQuestionsMapper());
        // Reading questions needs only the mapper, while updating goes through a repository over
        // an ObveVel data source.
        target.setUpdateObveVelQuestionsUseCase(c.obveVelModule.provideQuestionsUseCase(
                c.obveVelModule.provideQuestionsRepository(
                        c.obveVelSectionsModule.provideObveVelDataSource(c.retrofitServicesProvider.get()))));
    }

    public void inject(com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }

    public void inject(com.fenveria.financial_wellbeing.details.ui.ObveVelDetailsActivity target) {
        target.setDeeplinkingResolver(c.intentResolverProvider.get());
        target.setBrandManager(c.brandThemeProvider.get());
        target.setImageDownloadService(c.imageLoaderProvider.get());
        // The goals list of the financial category.
        target.setGoalListActivityIntent(c.obveVelModule.createGoalsIntent(c.contextProvider.get()));
    }

    public void inject(app.goals.ui2.HomeViewModel target) {
        // The score follows the same data-source-to-repository chain as the questions update, but
        // through the financial repository.
        target.setGetObveVelScoreUseCase(c.obveVelModule.provideInteractor(
                c.obveVelModule.provideFinancialRepository(
                        c.obveVelSectionsModule.provideObveVelDataSource(c.retrofitServicesProvider.get()))));
        target.setBuildSubcategoryArticlesSectionUseCase(new app.articles.sections.CategorySectionsUseCase(
                c.featuresModule.provideArticleRepository(
                        new articles.network.ArticleNetworkDataSource(c.retrofitServicesProvider.get()))));
        target.setSubcategoryArticleDomainUiModelsMapper(new app.dashboard4.ArticlesSectionMapper(c.contextProvider.get()));
        // The member's active goals of the financial category (the goals section).
        target.setBuildSubcategoryGoalsSectionUseCase(new app.goals7.ActiveGoalsUseCase(
                c.featuresModule.provideGoalsRepository(
                        new solvoto.GoalRepository(c.retrofitServicesProvider.get()),
                        new app.tags2.AssetRepository(c.retrofitServicesProvider.get()),
                        c.coreModule.provideLinkBuilder())));
        target.setCyvoTiaUseCase(new cyvotia.CyvoTiaInteractor(
                new program.repository.ProgramListRepository(c.programsDataSource())));
    }
}
