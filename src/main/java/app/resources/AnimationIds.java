package app.resources;

/**
 * Each field holds the number written in its name. The fields are static but not final, so any
 * assignment changes the value for every reader.
 */
public abstract class AnimationIds {

    public static int id2130772001 = 2130772001;
    public static int id2130772002 = 2130772002;

    // Resource ids read by name (the app's R values).
    public static final int animationA = com.galbevex.welloneapp.R.anim.animationA;
    public static final int animationB = com.galbevex.welloneapp.R.anim.animationB;
    public static final int exitAnimation = com.galbevex.welloneapp.R.anim.exitAnimation;
}
