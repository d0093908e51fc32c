/*
 * Checks how GoalCategoryFilter decides whether a category is among the count lowest subscores:
 * ties count as a group and missing subscores sort first. It checks the answer both for a
 * Subscores value given directly and from the first emission of a HealthScoreEmitter.
 */
package app.health.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoto.tracker.legacy.model.beans.Subscores;

import org.junit.Test;

import healthscore.HealthScoreEmitter;
import io.reactivex.Observable;

public class GoalCategoryFilterTest {

    /** movement, nutrition, obesity, sleep, depression, indulgences, mindfulness */
    private static Subscores scores(Float movement, Float nutrition, Float sleep, Float indulgences, Float mindfulness) {
        // The helper leaves the third and fifth of the seven subscores null and sets the other
        // five.
        return new Subscores(movement, nutrition, null, sleep, null, indulgences, mindfulness);
    }

    private static GoalCategoryFilter filterOf(Subscores subscores) {
        // The emitter emits only the given Subscores and then completes; subscores() returns the
        // same stream.
        return new GoalCategoryFilter(new HealthScoreEmitter() {
            @Override
            public Observable<Subscores> observeSubscores() {
                return Observable.just(subscores);
            }

            @Override
            public Observable<Subscores> subscores() {
                return observeSubscores();
            }
        });
    }

    @Test
    public void lowestScoresComeFirstAndTiesAreTakenWhole() {
        // sleep and mindfulness tie at 10 with activity: the whole 10-group fits a count of 2
        Subscores subscores = scores(10f, 50f, 10f, 40f, 10f);
        GoalCategoryFilter filter = filterOf(subscores);
        // At count 2 the categories tied at 10 pass, although three share that score.
        assertTrue(filter.isCategoryInTopScores(subscores, 2, "mindfulness"));
        assertTrue(filter.isCategoryInTopScores(subscores, 2, "activity"));
        // selfcontrol is out at count 2 but in at 4, while nutrition, the highest at 50, stays out
        // even at 4.
        assertFalse(filter.isCategoryInTopScores(subscores, 2, "selfcontrol"));
        // A count of zero admits no category, not even the lowest.
        assertFalse(filter.isCategoryInTopScores(subscores, 0, "activity"));
        assertTrue(filter.isCategoryInTopScores(subscores, 4, "selfcontrol"));
        assertFalse(filter.isCategoryInTopScores(subscores, 4, "nutrition"));
    }

    @Test
    public void missingSubscoresSortBeforeAnyScoreAndTheStreamAnswersFromTheFirstEmission() {
        Subscores subscores = scores(30f, null, 20f, 60f, 70f);
        GoalCategoryFilter filter = filterOf(subscores);
        // Null nutrition sorts first, so it alone fills a count of 1; sleep, the lowest given
        // score at 20, needs a count of 2.
        assertTrue(filter.isCategoryAvailable("nutrition", 1).blockingGet());
        assertFalse(filter.isCategoryAvailable("sleep", 1).blockingGet());
        assertTrue(filter.isCategoryAvailable("sleep", 2).blockingGet());
    }
}
