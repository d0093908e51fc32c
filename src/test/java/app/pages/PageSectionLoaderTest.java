/*
 * Checks that PageSectionLoader builds one section list per page, in the order of the page's
 * section keys. Each key gets its use case from the factory, and failures go to the error subject
 * instead of ending the stream. A section that loaded once keeps its result after a later failure,
 * and a section that never loaded keeps its slot as an empty collection.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.domain.DomainModel;
import app.domain.DomainModelCollection;
import app.domain.PageDomainModel;
import exceptions.WrappedException;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import pagedata.PageSource;
import pagedata.SectionUseCaseFactory;
import section.ObservableUseCase;
import sleepscore.model.SleepScoreTitle;

public class PageSectionLoaderTest {

    /**
     * A collection with one item and no error, compared by equality below.
     */
    private static final DomainModelCollection GOOD =
            new DomainModelCollection(Collections.<DomainModel>singletonList(new SleepScoreTitle()), null);
    /**
     * Both failures are compared by identity, so these exact instances must reach the error
     * subject.
     */
    private static final IllegalStateException LATER_FAILURE = new IllegalStateException("later");
    private static final IllegalStateException FIRST_FAILURE = new IllegalStateException("first");

    /** Loads once, then reports a failure inside the collection. */
    private static final class LoadsThenFails implements ObservableUseCase {
        @Override
        public Observable<DomainModelCollection> invoke() {
            return Observable.just(GOOD,
                    new DomainModelCollection(Collections.<DomainModel>emptyList(), LATER_FAILURE));
        }
    }

    /** Fails before anything was loaded. */
    private static final class FailsAtOnce implements ObservableUseCase {
        @Override
        public Observable<DomainModelCollection> invoke() {
            return Observable.error(FIRST_FAILURE);
        }
    }

    @Test
    public void aFailingSectionKeepsItsLastGoodResultAndEverySectionKeepsItsSlot() {
        // Every page lists the two section keys, so the result must hold exactly two entries in
        // this order.
        PageSource pages = name -> Observable.just(
                new PageDomainModel("1", "page", name, Arrays.asList("loaded", "failed")));
        // Any key other than "loaded" gets the use case that fails at once.
        SectionUseCaseFactory factory = key -> "loaded".equals(key) ? new LoadsThenFails() : new FailsAtOnce();
        PageSectionLoader loader = new PageSectionLoader(pages, factory);
        // Subscribes before loading so that no reported failure is missed.
        TestObserver<Throwable> errors = loader.getErrorSubject().test();

        List<DomainModelCollection> sections = loader.loadSections("me_page").blockingFirst();

        assertEquals(2, sections.size());
        // The later failure does not replace the good result.
        assertEquals(GOOD, sections.get(0));
        // The section that never loaded holds an empty collection, not null.
        assertEquals(new DomainModelCollection(), sections.get(1));
        List<Throwable> reported = errors.values();
        assertEquals(2, reported.size());
        // A failure carried inside a collection is reported wrapped, with the original as the
        // cause, while a thrown one is reported as it is.
        assertTrue(reported.get(0) instanceof WrappedException);
        assertSame(LATER_FAILURE, reported.get(0).getCause());
        assertSame(FIRST_FAILURE, reported.get(1));
    }
}
