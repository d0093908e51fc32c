package res;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ChooserDialog {

    private ChooserDialog() {
    }

    public static final int progressOffset = com.galbevex.welloneapp.R.dimen.progressOffset;
}
