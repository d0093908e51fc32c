package app.resources;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int challenge_item_layout = com.galbevex.welloneapp.R.layout.challenge_item_layout;

    /**
     * Type byte 0x0b, with four consecutive entries 0x000f through 0x0012.
     */
    public static int res_7f0b000f = 0x7f0b000f ;
    public static int res_7f0b0010 = 0x7f0b0010 ;
    public static int res_7f0b0011 = 0x7f0b0011 ;
    public static int res_7f0b0012 = 0x7f0b0012 ;

    // Resource ids read by name (the app's R values).
    public static final int bigPhotoHeight = com.galbevex.welloneapp.R.integer.bigPhotoHeight;
    public static final int bigPhotoWidth = com.galbevex.welloneapp.R.integer.bigPhotoWidth;
    public static final int smallPhotoHeight = com.galbevex.welloneapp.R.integer.smallPhotoHeight;
    public static final int smallPhotoWidth = com.galbevex.welloneapp.R.integer.smallPhotoWidth;
}
