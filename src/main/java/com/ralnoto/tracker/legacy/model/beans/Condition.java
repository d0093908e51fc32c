/*
 * A challenge filter pairing one field name with the list of values that count for it, built
 * either through the setters or through ConditionBuilder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * A filter of a challenge: which values of a field count.
 */
public class Condition {
    String field;
    List<String> values;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * The builder fills one Condition as it goes, so build returns that same instance every time;
     * calling field or values after build still changes the Condition already handed out, and the
     * values list is stored as given, not copied.
     */
    public static class ConditionBuilder {
        private final Condition built = new Condition();

        public ConditionBuilder field(String field) {
            built.field = field;
            return this;
        }

        public ConditionBuilder values(List<String> values) {
            built.values = values;
            return this;
        }

        public Condition build() {
            return built;
        }
    }
}
