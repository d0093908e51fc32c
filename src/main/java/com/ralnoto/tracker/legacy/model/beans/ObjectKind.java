/*
 * Maps the lowercase kind strings found in data to enum constants, and returns UNKNOWN for any
 * string it does not recognise.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public enum ObjectKind {
    MESSAGE("message"),
    MOVE("move"),
    ACHIEVEMENT("achievement"),
    CHALLENGE("challenge"),
    CHALLENGE_PARTICIPANT("challengeparticipant"),
    BOOKING("booking"),
    SLEEP("sleep"),
    UNKNOWN("unknown"),
    WEIGHT("weight"),
    BODY_INFORMATION("body"),
    BLOOD_PRESSURE("bloodpressure"),
    BLOOD_WORK("bloodwork"),
    SUMMARY("summary"),
    POST("post"),
    MEDIUM("medium");

    private static final Map<String, ObjectKind> STRING_TO_ENUM = new HashMap<>();

    static {
        for (ObjectKind element : values()) {
            STRING_TO_ENUM.put(element.mKind, element);
        }
    }

    private final String mKind;

    private ObjectKind(@NonNull String kind) {
        mKind = kind;
    }

    public static ObjectKind fromString(String kind) {
        // Matching is exact and case-sensitive: "bloodpressure" gives BLOOD_PRESSURE, while
        // "BloodPressure" or null gives UNKNOWN.
        ObjectKind ret = STRING_TO_ENUM.get(kind);
        return ret == null ? ObjectKind.UNKNOWN : ret;
    }

    public String getKind() {
        return mKind;
    }
};
