/*
 * Builds ChallengesUseCase on a ChallengeEmptyStates that returns a fixed link, a fixed challenge
 * list and one fixed empty state, then checks the rows of the first emitted collection. One test
 * lists a challenge. The other gives an empty list, once with the empty state's first argument
 * true and once with it false.
 */
package app.challenge.flow

import app.challenges2.ChallengeEmptyStates
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The challenges section of the home screen: a leading no-op row, then the listed challenges or,
 * when there are none, the empty state, followed by the challenges link only where it belongs.
 */
class ChallengesUseCaseTest {

    private val link = LinkDomainModel("challenges")

    private fun states(items: List<ChallengeDomainModel>, emptyState: EmptyStateDomainModel) =
        object : ChallengeEmptyStates {
            // The same link object comes back on every call, so assertSame can find it among the
            // rows.
            override fun getChallengeState() = link
            override fun getEmptyState(): Single<List<ChallengeDomainModel>> = Single.just(items)
            // The position is ignored: every request gets the same empty state.
            override fun getEmptyStateFor(position: Int): Single<EmptyStateDomainModel> = Single.just(emptyState)
        }

    @Test
    fun listedChallengesAreFollowedByTheLink() {
        val challenge = ChallengeDomainModel(null, "moves", "Walk", 1 to 10, "2024-01-01", "c/1")
        // The empty state is built with true here, yet with a challenge listed the rows are only
        // no-op, challenge and link.
        val items = ChallengesUseCase(states(listOf(challenge), EmptyStateDomainModel(true, "e")))
            .invoke().blockingFirst().items
        assertEquals(3, items.size)
        assertTrue(items[0] is NoOpProvider)
        assertSame(challenge, items[1])
        assertSame(link, items[2])
    }

    @Test
    fun emptyStateAsksForTheLinkOnlyWhenFlagged() {
        val flagged = EmptyStateDomainModel(true, "e")
        val withLink = ChallengesUseCase(states(emptyList(), flagged)).invoke().blockingFirst().items
        // drop(1) skips the leading no-op row. With true, the empty state is followed by the link;
        // with false, it stands alone.
        assertEquals(listOf(flagged, link), withLink.drop(1))

        val plain = EmptyStateDomainModel(false, "e")
        val withoutLink = ChallengesUseCase(states(emptyList(), plain)).invoke().blockingFirst().items
        assertEquals(listOf(plain), withoutLink.drop(1))
        assertTrue(withoutLink[0] is NoOpProvider)
    }
}
