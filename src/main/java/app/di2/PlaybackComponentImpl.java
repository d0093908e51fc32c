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
        target.setUpdateObveVelQuestionsUseCase(c.obveVelModule.provideQuestionsUseCase(
                c.obveVelModule.provideQuestionsRepository(
                        c.obveVelSectionsModule.provideObveVelDataSource(c.retrofitServicesProvider.get()))));
    }

    public void inject(com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity target) {
        target.setBrandManager(c.brandThemeProvider.get());
    }
}
