package app.resources;

/**
 * Second byte here is 0x14, not 0x13 as in the primary IDs.
 */
public abstract class ResourceIdsSecondary{
    public static int secondaryLowerA = 0x7f140011;
    public static int secondaryLowerB = 0x7f140012;
    public static int secondaryLowerC = 0x7f140013;
    public static int secondaryLowerD = 0x7f14015f;
    public static int secondaryLowerE = 0x7f1401d4;
    public static int secondaryLowerF = 0x7f1401f6;
}
