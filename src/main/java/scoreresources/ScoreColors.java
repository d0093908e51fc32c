package scoreresources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ScoreColors {

    private ScoreColors() {
    }

    public static final int LOW = com.galbevex.welloneapp.R.color.score_ring_low;
    public static final int FAIR = com.galbevex.welloneapp.R.color.score_ring_fair;
    public static final int GOOD = com.galbevex.welloneapp.R.color.score_ring_good;
    public static final int VERY_GOOD = com.galbevex.welloneapp.R.color.score_ring_very_good;
    public static final int EXCELLENT = com.galbevex.welloneapp.R.color.score_ring_excellent;
}
