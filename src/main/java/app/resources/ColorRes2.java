package app.resources;

/**
 * Type byte 0x10, holding one entry at the lowest index, 0.
 */
public  abstract  class ColorRes2 {

    public static int res_7f100000 = 0x7f100000 ;

    // Resource ids read by name (the app's R values).
    public static final int appIcon = com.galbevex.welloneapp.R.drawable.appIcon;
}
