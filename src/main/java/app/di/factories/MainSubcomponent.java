/*
 * Declares one void method per screen or view model, each taking the single object to work on,
 * plus a nested Factory whose no-argument create() yields the MainSubcomponent. A caller first
 * gets a MainSubcomponent, for example through SubcomponentProvider.subcomponent(). It then passes
 * its own activity or view model to the method matching that object's type.
 */
package app.di.factories;

import com.fenveria.me.ui.MeSectionsActivity;
import com.fenveria.subcategories.activity.ui.ActivitySubcategoryActivity;
import com.fenveria.subcategories.body.ui.BodySubcategoryActivity;
import com.fenveria.subcategories.indulgences.ui.IndulgencesSubcategoryActivity;
import com.fenveria.subcategories.mental.ui.MentalSubcategoryActivity;
import com.fenveria.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity;
import com.fenveria.subcategories.nutrition.ui.NutritionSubcategoryActivity;
import com.fenveria.subcategories.sleep.ui.SleepSubcategoryActivity;
import com.fenveria.subcategories.sleep.ui.SleepSubcategoryViewModel;

import app.dashboard.activity.ActivityDashboardViewModel;
import app.dashboard.sections.SectionProvider;
import app.obvevel.ui.MeSectionsViewModel;
import app.mindfulness.MindfulnessViewModel;
import app.nutrition.diet.NutritionScoreViewModel;
import app.ui.home.HomeViewModel;
import coach.MentalWellbeingViewModel;
import ui.smoking.SmokingHabitsViewModel;

public interface MainSubcomponent {
    // factory to build the subcomponent
    interface Factory {
        /**
         * Takes no arguments, so nothing can be handed in per call; whatever the subcomponent
         * needs has to come from the object implementing Factory.
         */
        MainSubcomponent create();
    }

    void injectMeSections(MeSectionsActivity activity);

    void injectActivity(ActivitySubcategoryActivity activity);

    void injectIndulgences(IndulgencesSubcategoryActivity activity);

    void injectSleep(SleepSubcategoryActivity activity);

    /**
     * Takes a view model, not an activity; targets in this interface are a mix of both kinds.
     */
    void injectSleepDetail(SleepSubcategoryViewModel dataSource);

    void injectNutrition(NutritionSubcategoryActivity activity);

    void injectSurvey(NutritionScoreViewModel dataSource);

    void injectMental(MentalSubcategoryActivity activity);

    void injectProfile(MentalWellbeingViewModel viewModel);

    void injectMindfulness(MindfulnessSubcategoryActivity activity);

    void injectDataSource(MindfulnessViewModel viewModel);

    void injectBody(BodySubcategoryActivity activity);

    /**
     * injectHome takes MeSectionsViewModel, while HomeViewModel is the parameter of injectCard
     * just below, so find a method by its parameter type, not its name.
     */
    void injectHome(MeSectionsViewModel viewModel);

    void injectCard(HomeViewModel viewModel);

    void injectFeed(SmokingHabitsViewModel viewModel);

    void injectTrend(ActivityDashboardViewModel viewModel);

    /**
     * SectionProvider is the only target here that is neither an activity nor a view model type.
     */
    void injectGoal(SectionProvider sectionProvider);
}
