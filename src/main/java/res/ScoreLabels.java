package res;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ScoreLabels {

    private ScoreLabels() {
    }

    public static final int category_goals_section_title = com.galbevex.welloneapp.R.string.category_goals_section_title;
}
