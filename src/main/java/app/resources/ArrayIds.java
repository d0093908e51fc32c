package app.resources;

/**
 * Each field holds the number written in its name. The fields are static but not final, so the
 * compiler does not inline them, and reassignment affects every reader.
 */
public abstract class ArrayIds {

    public static int id2130903066 = 2130903066;
    public static int id2130903067 = 2130903067;
    public static int id2130903095 = 2130903095;
    public static int id2130903093 = 2130903093;
    public static int id2130903092 = 2130903092;
    public static int id2130903080 = 2130903080;
    public static int id2130903094 = 2130903094;
    public static int id2130903077 = 2130903077;
}
