package res;

/**
 * Data-binding variable ids (BR): _all is 0, the named variables follow.
 */
public final class BR {

    private BR() {
    }

    public static final int _all = 0;
    public static final int group = 1;
}
