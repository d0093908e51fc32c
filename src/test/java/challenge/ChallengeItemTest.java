/*
 * Checks how ChallengeItem keeps a category and a challenge type that belongs to it, and which
 * types each category offers.
 */
package challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import challenges.ChallengeType;
import challenges.ChallengeType2;

import org.junit.Test;

public class ChallengeItemTest {

    @Test
    public void anotherCategoryDropsTheTypePickedBefore() {
        ChallengeItem item = new ChallengeItem();
        // setType takes either a category (ChallengeType2) or a single challenge type.
        item.setType(ChallengeType2.ALL_ACTIVITIES);
        item.setType(ChallengeType.TRACK_THE_MOST_FASTEST_TIME);

        // Setting the same category again keeps the type picked before.
        item.setType(ChallengeType2.ALL_ACTIVITIES);
        assertEquals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME, item.getType());

        // A different category is stored and clears the type.
        item.setType(ChallengeType2.STEPS);
        assertEquals(ChallengeType2.STEPS, item.getCategory());
        assertNull(item.getType());
    }

    @Test
    public void singleTypeCategoriesOfferOnlyTheirType() {
        // PHOTO offers exactly one type, BEST_PHOTO_BY_LIKES, and NUTRITION_QUIZ offers its own
        // quiz type first.
        assertEquals(1, ChallengeType2.PHOTO.getTypes().length);
        assertEquals(ChallengeType.BEST_PHOTO_BY_LIKES, ChallengeType2.PHOTO.getTypes()[0]);
        assertEquals(ChallengeType.NUTRITION_QUIZ, ChallengeType2.NUTRITION_QUIZ.getTypes()[0]);
    }
}
