package app.resources;

/**
 * Each field holds the number written in its name. The fields are static but not final, so any
 * assignment changes the value for every reader.
 */
public abstract class AnimationIds {

    public static int id2130772001 = 2130772001;
    public static int id2130772002 = 2130772002;
}
