/*
 * Lists the four targets this component injects (two view models and two activities), each through
 * its own inject overload; its Factory builds it without arguments.
 */
package financial;

/**
 * Component returned by the Application's getPlaybackComponent (appComponent()).
 */
public interface PlaybackComponent {

    void inject(app.wellbeing.questions.QuestionsViewModel target);

    void inject(com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity target);

    void inject(com.fenveria.financial_wellbeing.details.ui.ObveVelDetailsActivity target);

    void inject(app.goals.ui2.HomeViewModel target);

    interface Factory {
        PlaybackComponent create();
    }
}
