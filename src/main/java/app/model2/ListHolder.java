/*
 * Wraps a raw List; getItems returns an empty immutable list in place of null.
 */
package app.model2;

import java.util.Collections;
import java.util.List;

public class ListHolder {

    private List items;

    public List getItems() {
        return items == null ? Collections.emptyList() : items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
