/*
 * Only integer constants, with no behaviour; the private constructor keeps the class from being
 * instantiated.
 */
package app.core;

/**
 * Data-binding variable ids (BR): _all is 0, the named variables follow.
 */
public final class BindingVariables {

    private BindingVariables() {
    }

    public static final int _all = 0;
    /**
     * The named ids run 1 to 9 in alphabetical order of their names, with no gaps or repeats.
     */
    public static final int fadeAlpha = 1;
    public static final int iconType = 2;
    public static final int label = 3;
    public static final int model = 4;
    public static final int name = 5;
    public static final int pageIndex = 6;
    public static final int par = 7;
    public static final int showFirst = 8;
    public static final int viewModel = 9;
}
