package com.ralnoto.tracker.legacy.holders;

/**
 * The body and blood values a user can add an entry for.
 */
public enum AddValueType {
    WEIGHT,
    WAIST,
    CHOLESTEROL,
    HBA1C,
    FASTING_GLUCOSE,
    TRIGLYCERIDES,
    LDL,
    HDL,
    BLOOD_PRESSURE,
    RESTING_HEART_RATE
}
