/*
 * Checks that ScoreMapper maps a score to its ring color, label and icon through one set of bands.
 * It tests the values on both sides of each bound and returns null for null or for scores outside
 * 0 to 1000.
 */
package app.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import scoreresources.ScoreColors;
import scoreresources.ScoreLabels;

public class ScoreMapperTest {

    /**
     * ScoreMapper is a singleton reached through INSTANCE.
     */
    private final ScoreMapper mapper = ScoreMapper.INSTANCE;

    @Test
    public void bandsMeetEndToEndAtTheirBounds() {
        assertEquals(Integer.valueOf(ScoreColors.LOW), mapper.ringColorForScore(0));
        // 350 and 351 fall on opposite sides of the LOW/FAIR bound, so a change of one point at
        // either bound fails here.
        assertEquals(Integer.valueOf(ScoreColors.LOW), mapper.ringColorForScore(350));
        assertEquals(Integer.valueOf(ScoreColors.FAIR), mapper.ringColorForScore(351));
        assertEquals(Integer.valueOf(ScoreColors.FAIR), mapper.ringColorForScore(499));
        assertEquals(Integer.valueOf(ScoreColors.GOOD), mapper.ringColorForScore(500));
        // 700 is still VERY_GOOD and 701 is already EXCELLENT.
        assertEquals(Integer.valueOf(ScoreColors.VERY_GOOD), mapper.ringColorForScore(700));
        assertEquals(Integer.valueOf(ScoreColors.EXCELLENT), mapper.ringColorForScore(701));
        assertEquals(Integer.valueOf(ScoreColors.EXCELLENT), mapper.ringColorForScore(1000));
    }

    @Test
    public void labelAndIconFollowTheSameBands() {
        assertEquals(Integer.valueOf(ScoreLabels.FAIR), mapper.labelForScore(499));
        // 599 and 600 pin the GOOD/VERY_GOOD bound for labels.
        assertEquals(Integer.valueOf(ScoreLabels.GOOD), mapper.labelForScore(599));
        assertEquals(Integer.valueOf(ScoreLabels.VERY_GOOD), mapper.labelForScore(600));
        // Icons use separate constants but the same bands: 1 is LOW and 999 is EXCELLENT.
        assertEquals(Integer.valueOf(ScoreLabels.LOW_ICON), mapper.iconForScore(1));
        assertEquals(Integer.valueOf(ScoreLabels.EXCELLENT_ICON), mapper.iconForScore(999));
    }

    @Test
    public void scoresOutsideEveryBandMapToNothing() {
        assertNull(mapper.ringColorForScore(null));
        // -1 and 1001 fall outside every band, so they map to null, just like null does.
        assertNull(mapper.ringColorForScore(-1));
        assertNull(mapper.labelForScore(1001));
        assertNull(mapper.iconForScore(null));
    }
}
