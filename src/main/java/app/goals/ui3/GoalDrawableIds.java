package app.goals.ui3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class GoalDrawableIds {

    private GoalDrawableIds() {
    }

    public static final int drawableDotGold0 = com.galbevex.welloneapp.R.drawable.drawableDotGold0;
    public static final int drawableDotGold1 = com.galbevex.welloneapp.R.drawable.drawableDotGold1;
    public static final int drawableDotGold2 = com.galbevex.welloneapp.R.drawable.drawableDotGold2;
    public static final int drawableDotGold3 = com.galbevex.welloneapp.R.drawable.drawableDotGold3;
    public static final int drawableDotGold4 = com.galbevex.welloneapp.R.drawable.drawableDotGold4;
}
