/*
 * Lists wellbeing categories, each with a lowercase key that drops the underscore, so
 * PHYSICAL_HEALTH maps to "physicalhealth"; getKey returns that key.
 */
package app.programs.model;

public enum WellbeingCategory {
    ACTIVITY("activity"),
    NUTRITION("nutrition"),
    SLEEP("sleep"),
    MINDFULNESS("mindfulness"),
    PHYSICAL_HEALTH("physicalhealth"),
    MENTAL_WELLBEING("mentalwellbeing"),
    SELF_CONTROL("selfcontrol"),
    FINANCIAL("financial");

    private final String key;

    WellbeingCategory(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
