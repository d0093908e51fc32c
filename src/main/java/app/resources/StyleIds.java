/*
 * Holds style-related resource ids as static ints in two groups: non-final fields named after a
 * number, each starting equal to that number, and final fields read by name from the app's R
 * class. Most named fields come from R.attr, so they name theme attributes whose values a theme
 * supplies. A few come from R.color and name a color resource directly. The two kinds are resolved
 * differently on Android, so check the source type before reusing a field.
 */
package app.resources;

public abstract class StyleIds {

    /**
     * Being non-final, these can be reassigned at run time by any code, after which a field's
     * value no longer matches its name; the order here is not numeric.
     */
    public static int id2130968791 = 2130968791;
    public static int id2130968787 = 2130968787;
    public static int id2130968809 = 2130968809;
    public static int id2130968805 = 2130968805;
    public static int id2130968790 = 2130968790;
    public static int id2130968772 = 2130968772;
    public static int id2130968779 = 2130968779;
    public static int id2130968780 = 2130968780;
    public static int id2130968789 = 2130968789;
    public static int id2130968794 = 2130968794;
    public static int id2130968813 = 2130968813;
    public static int id2130968788 = 2130968788;
    public static int id2130968815 = 2130968815;
    public static int id2130968801 = 2130968801;
    public static int id2130968803 = 2130968803;
    public static int id2130968781 = 2130968781;
    public static int id2130968800 = 2130968800;
    public static int id2130968810 = 2130968810;
    public static int id2130968811 = 2130968811;
    public static int id2130968808 = 2130968808;
    public static int id2130968814 = 2130968814;
    public static int id2130968816 = 2130968816;
    public static int id2130968817 = 2130968817;
    public static int id2130968778 = 2130968778;
    public static int id2130968798 = 2130968798;
    public static int id2130968799 = 2130968799;
    public static int id2130968819 = 2130968819;
    public static int id2130968824 = 2130968824;
    public static int id2130968823 = 2130968823;
    public static int id2130968822 = 2130968822;
    public static int id2130968820 = 2130968820;
    public static int id2130968821 = 2130968821;

    // Resource ids read by name (the app's R values).
    public static final int accentColor = com.galbevex.welloneapp.R.attr.accentColor;
    /**
     * Names that differ only by a suffix, such as accentColor, accentHighlighted and accentMuted,
     * are separate attributes with separate ids.
     */
    public static final int accentHighlighted = com.galbevex.welloneapp.R.attr.accentHighlighted;
    public static final int accentMuted = com.galbevex.welloneapp.R.attr.accentMuted;
    public static final int activeStroke = com.galbevex.welloneapp.R.attr.activeStroke;
    public static final int articlesBackground = com.galbevex.welloneapp.R.attr.articlesBackground;
    public static final int background = com.galbevex.welloneapp.R.attr.background;
    public static final int backgroundHighlighted = com.galbevex.welloneapp.R.attr.backgroundHighlighted;
    public static final int backgroundMuted = com.galbevex.welloneapp.R.attr.backgroundMuted;
    public static final int badgeBackgroundColor = com.galbevex.welloneapp.R.attr.badgeBackgroundColor;
    /**
     * banner_text is read from R.color, unlike the R.attr fields around it, so it is a direct
     * color resource id.
     */
    public static final int banner_text = com.galbevex.welloneapp.R.color.banner_text;
    public static final int brandBoldItalicFont = com.galbevex.welloneapp.R.attr.brandBoldItalicFont;
    public static final int buttonActive = com.galbevex.welloneapp.R.attr.buttonActive;
    public static final int buttonEnded = com.galbevex.welloneapp.R.attr.buttonEnded;
    public static final int buttonLocked = com.galbevex.welloneapp.R.attr.buttonLocked;
    /**
     * chipBackground and chipBackgroundColor are distinct attributes, as are the chipStroke,
     * chipCheckedStroke and chipCheckedText pairs below; swapping one for its Color twin reads a
     * different id.
     */
    public static final int chipBackground = com.galbevex.welloneapp.R.attr.chipBackground;
    public static final int chipBackgroundColor = com.galbevex.welloneapp.R.attr.chipBackgroundColor;
    public static final int chipCheckedBackgroundColor = com.galbevex.welloneapp.R.attr.chipCheckedBackgroundColor;
    public static final int chipCheckedStroke = com.galbevex.welloneapp.R.attr.chipCheckedStroke;
    public static final int chipCheckedStrokeColor = com.galbevex.welloneapp.R.attr.chipCheckedStrokeColor;
    public static final int chipCheckedText = com.galbevex.welloneapp.R.attr.chipCheckedText;
    public static final int chipCheckedTextColor = com.galbevex.welloneapp.R.attr.chipCheckedTextColor;
    public static final int chipStroke = com.galbevex.welloneapp.R.attr.chipStroke;
    public static final int chipStrokeColor = com.galbevex.welloneapp.R.attr.chipStrokeColor;
    public static final int colorSecondary = com.galbevex.welloneapp.R.attr.colorSecondary;
    public static final int completedBackgroundColor = com.galbevex.welloneapp.R.attr.completedBackgroundColor;
    public static final int completedTextColor = com.galbevex.welloneapp.R.attr.completedTextColor;
    public static final int defaultAccentColor = com.galbevex.welloneapp.R.attr.defaultAccentColor;
    /**
     * This defaultColor is an attribute id, while StringIds.defaultColor of the same name comes
     * from R.color.
     */
    public static final int defaultColor = com.galbevex.welloneapp.R.attr.defaultColor;
    public static final int defaultStyle = com.galbevex.welloneapp.R.attr.defaultStyle;
    /**
     * defaultTextColor comes from R.color, not R.attr.
     */
    public static final int defaultTextColor = com.galbevex.welloneapp.R.color.defaultTextColor;
    public static final int defaultTitle = com.galbevex.welloneapp.R.attr.defaultTitle;
    public static final int failedBackgroundColor = com.galbevex.welloneapp.R.attr.failedBackgroundColor;
    public static final int failedTextColor = com.galbevex.welloneapp.R.attr.failedTextColor;
    public static final int highlightStyle = com.galbevex.welloneapp.R.attr.highlightStyle;
    public static final int inactive = com.galbevex.welloneapp.R.attr.inactive;
    public static final int linkColor = com.galbevex.welloneapp.R.attr.linkColor;
    public static final int loadingBackground = com.galbevex.welloneapp.R.attr.loadingBackground;
    /**
     * negative_container comes from R.color while its siblings negative_text, positive_container
     * and positive_text come from R.attr, so the negative and positive sets are not resolved the
     * same way.
     */
    public static final int negative_container = com.galbevex.welloneapp.R.color.negative_container;
    public static final int negative_text = com.galbevex.welloneapp.R.attr.negative_text;
    public static final int positive_container = com.galbevex.welloneapp.R.attr.positive_container;
    public static final int positive_text = com.galbevex.welloneapp.R.attr.positive_text;
    public static final int primaryText = com.galbevex.welloneapp.R.attr.primaryText;
    public static final int progressColor = com.galbevex.welloneapp.R.attr.progressColor;
    public static final int secondaryText = com.galbevex.welloneapp.R.attr.secondaryText;
    public static final int sessionDateBackgroundColor = com.galbevex.welloneapp.R.attr.sessionDateBackgroundColor;
    /**
     * The session status styles and the style_loaded, style_loading, highlightStyle and
     * successStyle fields are attribute ids too. The actual styles behind them come from whichever
     * theme resolves the attribute.
     */
    public static final int sessionStatusActiveStyle = com.galbevex.welloneapp.R.attr.sessionStatusActiveStyle;
    public static final int sessionStatusCancelledStyle = com.galbevex.welloneapp.R.attr.sessionStatusCancelledStyle;
    public static final int styleB = com.galbevex.welloneapp.R.attr.styleB;
    public static final int styleM = com.galbevex.welloneapp.R.attr.styleM;
    public static final int styleO = com.galbevex.welloneapp.R.attr.styleO;
    public static final int style_loaded = com.galbevex.welloneapp.R.attr.style_loaded;
    public static final int style_loading = com.galbevex.welloneapp.R.attr.style_loading;
    public static final int successStyle = com.galbevex.welloneapp.R.attr.successStyle;
    /**
     * swipeButtonFont, like brandBoldItalicFont above, is an attribute, so the font it yields
     * depends on the theme.
     */
    public static final int swipeButtonFont = com.galbevex.welloneapp.R.attr.swipeButtonFont;
    /**
     * systemBarColor and toolbarIconColor are attributes as well, so each theme may give them
     * different colors.
     */
    public static final int systemBarColor = com.galbevex.welloneapp.R.attr.systemBarColor;
    /**
     * Like every named field here, this one is static final and is set once when the class
     * initialises.
     */
    public static final int toolbarIconColor = com.galbevex.welloneapp.R.attr.toolbarIconColor;
}
