package app.resources;

/**
 * Each field holds the number written in its name. The fields are static but not final and can be
 * reassigned.
 */
public abstract class DimenIds {

    public static int id2131165447 = 2131165447;
    public static int id2131165291 = 2131165291;

    // Resource ids read by name (the app's R values).
    public static final int pelroLixDateCornerRadius = com.galbevex.welloneapp.R.dimen.pelroLixDateCornerRadius;
}
