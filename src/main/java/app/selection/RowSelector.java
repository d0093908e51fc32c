/*
 * Keeps the selected rows as a set of position and id pairs next to a selection-mode flag. It
 * writes both into a Bundle and reads them back so a screen can restore them after recreation, so
 * saveState and restoreState must use the same keys and stay in step.
 */
package app.selection;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Which rows of a list are selected, and whether the list is in selection mode at all. A row is
 * known by its position and id. Leaving selection mode keeps the selection until clear().
 */
public class RowSelector {

    private static final String KEY_ACTIVE = "active";
    private static final String KEY_POSITIONS = "positions";
    private static final String KEY_IDS = "ids";

    private boolean active;
    private final Set<Row> selected = new HashSet<>();

    /**
     * A row matches only when both position and id match, so the same id at a new position counts
     * as unselected.
     */
    private static final class Row {
        final int position;
        final long id;

        Row(int position, long id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Row && ((Row) o).position == position && ((Row) o).id == id;
        }

        @Override
        public int hashCode() {
            return 31 * position + Long.hashCode(id);
        }
    }

    /** True while the list is in selection mode. */
    public boolean isActive() {
        return active;
    }

    /**
     * Changes only the mode flag; the selected rows stay as they are.
     */
    public void setSelectable(boolean selectable) {
        active = selectable;
    }

    public boolean isSelected(int position, long id) {
        return selected.contains(new Row(position, id));
    }

    public void setSelected(int position, long id, boolean isSelected) {
        Row row = new Row(position, id);
        if (isSelected) {
            selected.add(row);
        } else {
            selected.remove(row);
        }
    }

    /** Unselects every row. */
    public void clear() {
        selected.clear();
    }

    /**
     * Positions and ids go in as two parallel arrays in the set's iteration order, with the i-th
     * position belonging to the i-th id.
     */
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean(KEY_ACTIVE, active);
        ArrayList<Integer> positions = new ArrayList<>();
        long[] ids = new long[selected.size()];
        int i = 0;
        for (Row row : selected) {
            positions.add(row.position);
            ids[i++] = row.id;
        }
        state.putIntegerArrayList(KEY_POSITIONS, positions);
        state.putLongArray(KEY_IDS, ids);
        return state;
    }

    public void restoreState(Bundle state) {
        selected.clear();
        // A null bundle leaves only an empty selection; the mode flag keeps its current value.
        if (state == null) {
            return;
        }
        active = state.getBoolean(KEY_ACTIVE);
        ArrayList<Integer> positions = state.getIntegerArrayList(KEY_POSITIONS);
        long[] ids = state.getLongArray(KEY_IDS);
        if (positions != null && ids != null) {
            // Pairs stop at the shorter array: three positions with two ids restore two rows.
            for (int i = 0; i < positions.size() && i < ids.length; i++) {
                selected.add(new Row(positions.get(i), ids[i]));
            }
        }
    }
}
