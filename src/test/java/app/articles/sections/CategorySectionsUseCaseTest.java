/*
 * Checks that CategorySectionsUseCase loads articles by category and turns them into a title row
 * followed by one section holding those articles. The repository returns one fixed list for any
 * category and records each request, so the test can check the page size and category key that
 * were sent. A second test covers an empty result.
 */
package app.articles.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.articles2.ArticleDomainModel;
import app.articles2.ArticlesRepository;
import app.articles2.ArticlesSectionModel;
import app.domain.DomainModel;
import app.domain.DomainModelCollection;
import app.programs.model.WellbeingCategory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

public class CategorySectionsUseCaseTest {

    /**
     * Answers every category request with the same article list and keeps a log of the requests it
     * receives.
     */
    private static final class FakeArticles implements ArticlesRepository {
        final List<DomainModel> articles;
        final List<String> requests = new ArrayList<>();

        FakeArticles(List<DomainModel> articles) {
            this.articles = articles;
        }

        @Override
        public Single<DomainModelCollection> getArticles(int pageSize) {
            // Throws, so the test fails if the use case ever uses the query without a category.
            throw new AssertionError("the section asks by category");
        }

        @Override
        public Single<DomainModelCollection> getArticlesByCategory(int pageSize, WellbeingCategory categoryType) {
            // Logs the page size and category key, e.g. 250 and the key of SLEEP give "250 sleep".
            requests.add(pageSize + " " + categoryType.getKey());
            return Single.just(new DomainModelCollection(articles, null));
        }

        @Override
        public void cancel() {
        }
    }

    @Test
    public void articlesOfTheCategoryBecomeTitleAndSection() {
        ArticleDomainModel sleepTips = new ArticleDomainModel("a1", null, "Sleep tips", null, null, "sleep");
        ArticleDomainModel quietRoom = new ArticleDomainModel("a2", null, "A quiet room", null, null, "sleep");
        FakeArticles repository = new FakeArticles(Arrays.<DomainModel>asList(sleepTips, quietRoom));

        DomainModelCollection result = new CategorySectionsUseCase(repository)
                .invoke(WellbeingCategory.SLEEP).blockingFirst();

        // Exactly one request for 250 sleep articles; a repeated call or another page size would
        // change this list.
        assertEquals(Collections.singletonList("250 sleep"), repository.requests);
        assertEquals(2, result.getItems().size());
        // Row 0 must be the title and row 1 the section, with both articles in the order the
        // repository gave them.
        assertTrue(result.getItems().get(0) instanceof ArticlesTitleModel);
        assertEquals(Arrays.<DomainModel>asList(sleepTips, quietRoom),
                ((ArticlesSectionModel) result.getItems().get(1)).getArticles());
    }

    @Test
    public void noArticlesGiveAnEmptySection() {
        FakeArticles repository = new FakeArticles(Collections.<DomainModel>emptyList());

        // toList waits for completion, so the size check shows the stream emits one collection and
        // then ends.
        List<DomainModelCollection> results = new CategorySectionsUseCase(repository)
                .invoke(WellbeingCategory.FINANCIAL).toList().blockingGet();

        assertEquals(1, results.size());
        // With no articles neither the title nor the section is added, leaving the one collection
        // empty.
        assertTrue(results.get(0).getItems().isEmpty());
    }
}
