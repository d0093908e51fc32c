package forms;

/**
 * The fields of the missing-user-data form.
 */
public enum SyncPreferencesHolder {
    FIRST_NAME,
    LAST_NAME,
    DATE_OF_BIRTH,
    GENDER_AT_BIRTH,
    HEIGHT,
    WEIGHT,
    COUNTRY,
    COUNTY,
    CITY
}
