package app.pager;

/**
 * A pager adapter that can tell which item (page object) it shows at a position.
 */
public interface ItemProvider {
    Object getItem(int position);
}
