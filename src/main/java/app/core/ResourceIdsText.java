/*
 * Holds resource ids of more than one kind: twenty-three numbered public static fields that are
 * not final and so can be reassigned, and named final fields copied from the app's R class across
 * three kinds, styles, strings and theme attributes. Style ids go to calls that take a theme or
 * style, string ids to getString or dialog builders. The attr ids are not resources to load
 * directly; they must be resolved against a theme, for example with Theme.resolveAttribute, to
 * reach the style or value they point to.
 */
package app.core;

public abstract class ResourceIdsText {

	public static int 
resourceId01 = 2132017168,
resourceId02 = 2132017170,
resourceId03 = 2132017175,
resourceId04 = 2132017176,
resourceId05 = 2132017491,
resourceId06 = 2132017499,
resourceId07 = 2132017542,
resourceId08 = 2132017547,
resourceId09 = 2132017558,
resourceId10 = 2132017568,
resourceId11 = 2132017575,
resourceId12 = 2132017577,
resourceId13 = 2132017635,
resourceId14 = 2132017676,
resourceId15 = 2132017678,
resourceId16 = 2132017715,
resourceId17 = 2132017736,
resourceId18 = 2132017754,
resourceId19 = 2132017773,
resourceId20 = 2132017775,
resourceId21 = 2132017890,
resourceId22 = 2132018272,
resourceId23 = 2132018286;

    // Resource ids read by name (the app's R values).
    public static final int BrandingTheme = com.galbevex.welloneapp.R.style.BrandingTheme;
    public static final int DateDialogTheme = com.galbevex.welloneapp.R.style.DateDialogTheme;
    /**
     * A string id, kept under the name the R entry uses, as are xd, z1 and z3 below.
     */
    public static final int E3 = com.galbevex.welloneapp.R.string.E3;
    public static final int IconTextStyle = com.galbevex.welloneapp.R.style.IconTextStyle;
    public static final int NavigationItemStyle = com.galbevex.welloneapp.R.style.NavigationItemStyle;
    /**
     * alertDialogTheme, alert_dialog_style, dialogTheme and errorDialogTheme are style ids, the
     * kind an AlertDialog.Builder or dialog constructor takes as its theme argument.
     */
    public static final int alertDialogTheme = com.galbevex.welloneapp.R.style.alertDialogTheme;
    public static final int alert_dialog_style = com.galbevex.welloneapp.R.style.alert_dialog_style;
    /**
     * An attr id among style ids: resolve it through the current theme before use, as with
     * hint_text, iconBackground, likesTextColor, notification_icon_theme, progressColor and
     * textColorLight.
     */
    public static final int blue_circle_style = com.galbevex.welloneapp.R.attr.blue_circle_style;
    public static final int commentsInputStyle = com.galbevex.welloneapp.R.style.commentsInputStyle;
    public static final int datePickerTheme = com.galbevex.welloneapp.R.style.datePickerTheme;
    /**
     * Three separate date picker styles sit here; each copies its own R.style field, and
     * datePickerTheme and DateDialogTheme are two more.
     */
    public static final int date_picker_dialog_theme = com.galbevex.welloneapp.R.style.date_picker_dialog_theme;
    public static final int date_picker_theme = com.galbevex.welloneapp.R.style.date_picker_theme;
    public static final int dialogTheme = com.galbevex.welloneapp.R.style.dialogTheme;
    public static final int errorDialogTheme = com.galbevex.welloneapp.R.style.errorDialogTheme;
    public static final int help_item_style = com.galbevex.welloneapp.R.style.help_item_style;
    public static final int hint_text = com.galbevex.welloneapp.R.attr.hint_text;
    public static final int iconBackground = com.galbevex.welloneapp.R.attr.iconBackground;
    public static final int likesTextColor = com.galbevex.welloneapp.R.attr.likesTextColor;
    public static final int map_type_dialog_theme = com.galbevex.welloneapp.R.style.map_type_dialog_theme;
    public static final int navigationItemDefault = com.galbevex.welloneapp.R.style.navigationItemDefault;
    public static final int navigationItemHighlighted = com.galbevex.welloneapp.R.style.navigationItemHighlighted;
    public static final int notification_icon_theme = com.galbevex.welloneapp.R.attr.notification_icon_theme;
    public static final int popupAnimation = com.galbevex.welloneapp.R.style.popupAnimation;
    public static final int progressButtonTextAppearance = com.galbevex.welloneapp.R.style.progressButtonTextAppearance;
    public static final int progressColor = com.galbevex.welloneapp.R.attr.progressColor;
    /**
     * The prompt button labels, step counter title and message and the unavailable-sensor text are
     * string ids, usable with getString or with AlertDialog.Builder's title, message and button
     * setters.
     */
    public static final int promptNegativeButton = com.galbevex.welloneapp.R.string.promptNegativeButton;
    public static final int promptPositiveButton = com.galbevex.welloneapp.R.string.promptPositiveButton;
    public static final int stepCounterPromptMessage = com.galbevex.welloneapp.R.string.stepCounterPromptMessage;
    public static final int stepCounterTitle = com.galbevex.welloneapp.R.string.stepCounterTitle;
    public static final int stepSensorUnavailable = com.galbevex.welloneapp.R.string.stepSensorUnavailable;
    public static final int textColorLight = com.galbevex.welloneapp.R.attr.textColorLight;
    public static final int xd = com.galbevex.welloneapp.R.string.xd;
    public static final int z1 = com.galbevex.welloneapp.R.string.z1;
    public static final int z3 = com.galbevex.welloneapp.R.string.z3;
}
