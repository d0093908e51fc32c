package core;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutResIds {

    private LayoutResIds() {
    }

    public static final int expandableListForm = com.galbevex.welloneapp.R.layout.expandableListForm;
}
