/*
 * Maps the lower-case operator strings used in data to constants, falling back to UNKNOWN for
 * anything that does not match.
 */
package com.ralnoto.tracker.legacy.model;

import androidx.annotation.NonNull;

public enum AggregationOperator {
    SUM("sum"),
    MAX("max"),
    MIN("min"),
    ABOVE("above"),
    AVG("avg"),
    UNKNOWN("");

    @NonNull
    public static AggregationOperator getOperator(String operator) {
        // Linear, case-sensitive scan: "avg" gives AVG, "AVG" gives UNKNOWN; null matches nothing
        // and also gives UNKNOWN, and "" matches UNKNOWN itself.
        for (AggregationOperator operatorType : values()) {
            if (operatorType.getOperator().equals(operator)) {
                return operatorType;
            }
        }
        return UNKNOWN;
    }

    private String type;

    public String getOperator() {
        return type;
    }

    AggregationOperator(String type) {
        this.type = type;
    }
}
