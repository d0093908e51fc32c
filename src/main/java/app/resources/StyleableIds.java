/*
 * Re-exports the app's styleable arrays and attribute indices for three custom views, a toolbar, a
 * comparison graph and a swipe button, so code in this package can read their XML attributes
 * without naming the app's R class. Each int[] field is the attribute array passed when styled
 * attributes are obtained. Each int field below it is an index into the values read with that
 * array, so an index is only meaningful with the array of the same styleable.
 */
package app.resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class StyleableIds {

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private StyleableIds() {
    }

    /**
     * Attribute array of the toolbar; pass it when reading the view's styled attributes, then read
     * the values with the CustomToolbar_ indices that follow.
     */
    public static final int[] CustomToolbar = com.galbevex.welloneapp.R.styleable.CustomToolbar;
    /**
     * Index of the toolbar's background colour within the values read through CustomToolbar; it
     * has no meaning with any other attribute array.
     */
    public static final int CustomToolbar_backgroundColor = com.galbevex.welloneapp.R.styleable.CustomToolbar_backgroundColor;
    public static final int CustomToolbar_defaultTitleColor = com.galbevex.welloneapp.R.styleable.CustomToolbar_defaultTitleColor;
    public static final int CustomToolbar_iconColor = com.galbevex.welloneapp.R.styleable.CustomToolbar_iconColor;
    public static final int CustomToolbar_titleColor = com.galbevex.welloneapp.R.styleable.CustomToolbar_titleColor;
    /**
     * Attribute array of the comparison graph; the eleven HSComparisonGraph_ indices that follow
     * apply only to attributes obtained with this array.
     */
    public static final int[] HSComparisonGraph = com.galbevex.welloneapp.R.styleable.HSComparisonGraph;
    public static final int HSComparisonGraph_accentColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_accentColor;
    public static final int HSComparisonGraph_excellentScoreColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_excellentScoreColor;
    public static final int HSComparisonGraph_fairScoreColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_fairScoreColor;
    public static final int HSComparisonGraph_goodScoreColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_goodScoreColor;
    public static final int HSComparisonGraph_icon = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_icon;
    public static final int HSComparisonGraph_lowScoreColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_lowScoreColor;
    public static final int HSComparisonGraph_scoreTextSize = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_scoreTextSize;
    public static final int HSComparisonGraph_shadowColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_shadowColor;
    public static final int HSComparisonGraph_titleTextSize = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_titleTextSize;
    public static final int HSComparisonGraph_tooltipTextSize = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_tooltipTextSize;
    public static final int HSComparisonGraph_veryGoodScoreColor = com.galbevex.welloneapp.R.styleable.HSComparisonGraph_veryGoodScoreColor;
    /**
     * Attribute array of the swipe button; the fourteen index fields after it belong to it.
     */
    public static final int[] swipeButton = com.galbevex.welloneapp.R.styleable.swipeButton;
    /**
     * Unlike the other index fields, the swipe button's drop the styleable prefix: this one holds
     * R.styleable.swipeButton_swipeButtonActionText, so a search for that R name will not find it
     * by field name.
     */
    public static final int swipeButtonActionText = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonActionText;
    public static final int swipeButtonCheckDrawable = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonCheckDrawable;
    public static final int swipeButtonCheckHeight = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonCheckHeight;
    public static final int swipeButtonCheckWidth = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonCheckWidth;
    public static final int swipeButtonContainerBackground = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonContainerBackground;
    public static final int swipeButtonDoneBackground = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonDoneBackground;
    public static final int swipeButtonDoneText = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonDoneText;
    public static final int swipeButtonEndDrawable = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonEndDrawable;
    public static final int swipeButtonEndHeight = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonEndHeight;
    public static final int swipeButtonEndWidth = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonEndWidth;
    public static final int swipeButtonShowActionText = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonShowActionText;
    public static final int swipeButtonThumbDrawable = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonThumbDrawable;
    public static final int swipeButtonThumbHeight = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonThumbHeight;
    public static final int swipeButtonThumbWidth = com.galbevex.welloneapp.R.styleable.swipeButton_swipeButtonThumbWidth;
}
