package app.di2;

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
import app.di.factories.MainSubcomponent;

/**
 * The main feature subcomponent (App.subcomponent): fills the me-sections and subcategory screens
 * and their view models from the application graph.
 */
final class MainSubcomponentImpl implements MainSubcomponent {

    private final AppComponentFactory c;

    MainSubcomponentImpl(AppComponentFactory component) {
        this.c = component;
    }

    @Override
    public void injectMeSections(MeSectionsActivity target) {
        target.setImageDownloadService(c.imageLoaderProvider.get());
        target.setDeeplinkingResolver(c.intentResolverProvider.get());
        target.setBrandManager(c.brandThemeProvider.get());
        target.setPreferencesManager(c.preferencesProvider.get());
        target.setMeSectionsAdapter(c.obveVelSectionsModule.provideMeSectionsNavigator(c.meSectionsIntent(),
                c.imageLoaderProvider.get(), c.intentResolverProvider.get(), c.brandThemeProvider.get(),
                c.analyticsProvider.get()));
        target.setWheelNavigator(c.obveVelSectionsModule.provideWheelSection());
        target.setAnalytics(c.analyticsProvider.get());
        target.setWhatsNewActivityIntentOptional(c.activityModule.provideWhatsNewScreen(c.contextProvider.get()));
        target.setGoalsListActivityIntent(c.activityModule.provideGoalsListIntent(c.contextProvider.get()));
        // startSettingsActivityUseCase: settings.StartSettingsActivityUseCase is not written yet.
    }

    @Override
    public void injectActivity(ActivitySubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectIndulgences(IndulgencesSubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectSleep(SleepSubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectSleepDetail(SleepSubcategoryViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectNutrition(NutritionSubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectSurvey(NutritionScoreViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectMental(MentalSubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectProfile(MentalWellbeingViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectMindfulness(MindfulnessSubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectDataSource(MindfulnessViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectBody(BodySubcategoryActivity target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectHome(MeSectionsViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectCard(HomeViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectFeed(SmokingHabitsViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectTrend(ActivityDashboardViewModel target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

    @Override
    public void injectGoal(SectionProvider target) {
        // Its fields need objects the graph does not make yet (see the report of P20).
    }

}
