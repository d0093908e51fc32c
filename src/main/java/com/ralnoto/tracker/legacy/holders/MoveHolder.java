/*
 * Wraps a UserMove with per-row UI flags and a tag state for use in lists and sets. The flags are
 * selected, expanded, pending and current. Identity is decided only by the move's id, so changing
 * a flag never changes equality or the hash.
 */
package com.ralnoto.tracker.legacy.holders;

import app.tags.TagState;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class MoveHolder {
    private UserMove move;
    private TagState tagState;
    private boolean selected;
    private boolean expanded;
    private boolean pending;
    private boolean current;

    public MoveHolder(UserMove move) {
        this.move = move;
    }

    public TagState getTagState() {
        return tagState;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public UserMove getMove() {
        return move;
    }

    public void setTagState(TagState tagState) {
        this.tagState = tagState;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        UserMove m = getMove();
        // A null move or a null id hashes to 1, so all such holders share one bucket.
        return m == null || m.getId() == null ? 1 : m.getId().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MoveHolder)) return false;
        UserMove m1 = ((MoveHolder) o).getMove();
        UserMove m2 = getMove();
        // Two holders without a move are equal, and a holder with a move never equals one without.
        if (m1 == null) return m2 == null;
        // The other holder's id is passed through CommonUtils.nullToEmptyString and compared with
        // equals against this holder's id as is.
        return m2 != null && CommonUtils.nullToEmptyString(m1.getId()).equals(m2.getId());
    }

    /** Whether the workout of this move is still waiting to be uploaded. */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Whether this move is the workout being tracked now. */
    public void setCurrent(boolean current) {
        this.current = current;
    }
}
