/*
 * Maps coach and goal categories to the type strings the API uses. Each constant holds either its
 * own string or a comma-joined string that categoriesToString builds from constants declared above
 * it. Constants built from a method call hold only that string and no included categories. Lookups
 * scan values() in declaration order and compare strings exactly, falling back to null,
 * ALL_COACH_CATEGORIES or ALL_GOALS_CATEGORIES. The Financial setting adds FINANCIAL to the coach
 * and goal lists.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppSettings;

/**
 * Each constant carries either a single type string or a comma-joined string built from other
 * constants. For example, FENVERIA_ALL becomes "fenveria,mental".
 */
public enum Category {
    FENVERIA("fenveria"),
    TODAY("today"),
    MENTAL("mental"),
    /**
     * Arguments must be constants declared above this one, because constants declared below are
     * not yet created when it is built.
     */
    FENVERIA_ALL(FENVERIA, MENTAL),

    MOVEMENT("movement"),
    NUTRITION("nutrition"),
    SOCIAL("social"),

    LIFESTYLE("lifestyle"),
    STRESS("stress"),
    SLEEP("sleep"),
    SMOKING("smoking"),
    LIFESTYLE_ALL(LIFESTYLE, STRESS, SLEEP, SMOKING),

    BODY("body"),
    MEDICAL("medical"),
    BODY_ALL(BODY, MEDICAL),

    KNOWLEDGE_QUIZ("quiz"),
    FINANCIAL("financial"),

    ASSESSMENT_INITIAL("assessment_initial"),

    ASSESSMENT_NUTRITION("assessment_nutrition"),
    ASSESSMENT_ACTIVITY("assessment_activity"),
    ASSESSMENT_SLEEP("assessment_sleep"),
    ASSESSMENT_SELFCONTROL("assessment_self_control"),
    ASSESSMENT_MINDFULNESS("assessment_mindfulness"),
    ASSESSMENT_PHYSICALHEALTH("assessment_physicalhealth"),
    ASSESSMENT_MENTALWELLBEING("assessment_mentalwellbeing"),
    /**
     * The string is computed once, while the enum initialises, and ASSESSMENT_ALL keeps no
     * included categories, so getIncludedCategories returns only itself.
     */
    ASSESSMENT_ALL(getAllAssessmentCategories()),

    INDULGENCES("indulgences"),
    ONBOARDING("onboarding"),
    PHYSICAL_HEALTH("physicalhealth"),
    MENTAL_WELLBEING("mentalwellbeing"),
    ACTIVITY("activity"),
    MINDFULNESS("mindfulness"),

    /**
     * These four strings are fixed when the enum class initialises, so the Financial setting is
     * read at that moment and later changes do not alter them, while the List methods read it on
     * every call. COACH_CATEGORIES and GOALS_CATEGORIES are built from identical lists, as are the
     * two ALL constants.
     */
    COACH_CATEGORIES(getCoachCategoriesString()),
    ALL_COACH_CATEGORIES(getAllCoachCategoriesString()),

    GOALS_CATEGORIES(getGoalsCategoriesString()),
    ALL_GOALS_CATEGORIES(getAllGoalsCategoriesString()),
    // The coach's "what's next" messages of the home screen.
    TALROLIX("talrolix");

    private final String     type;
    private final Category[] includedCategories;

    Category(@NonNull Category... includedCategories) {
        this.type = categoriesToString(includedCategories);
        this.includedCategories = includedCategories;
    }

    Category(@NonNull String type) {
        this.type = type;
        this.includedCategories = new Category[0];
    }

    private static String getAllAssessmentCategories() {
        return categoriesToString(
                ASSESSMENT_INITIAL,
                ASSESSMENT_NUTRITION,
                ASSESSMENT_ACTIVITY,
                ASSESSMENT_SLEEP,
                ASSESSMENT_SELFCONTROL,
                ASSESSMENT_MINDFULNESS,
                ASSESSMENT_PHYSICALHEALTH,
                ASSESSMENT_MENTALWELLBEING
        );
    }

    @NonNull
    private static String getAllCoachCategoriesString() {
        List<Category> coachCategories = new ArrayList<>(Arrays.asList(
                FENVERIA,
                MENTAL,
                MOVEMENT,
                NUTRITION,
                STRESS,
                SLEEP,
                SMOKING,
                BODY,
                MEDICAL,
                LIFESTYLE,
                PHYSICAL_HEALTH,
                MENTAL_WELLBEING,
                ACTIVITY,
                INDULGENCES,
                MINDFULNESS
        ));

        // With Financial enabled the string ends in ",financial"; otherwise it holds only the 15
        // types listed above.
        if (AppSettings.isFinancialEnabled()) {
            coachCategories.add(FINANCIAL);
        }

        return categoriesToString(coachCategories.toArray(new Category[0]));
    }

    @NonNull
    public static List<Category> getAllGoalsCategoriesList() {
        // Builds a new mutable list on each call and reads the Financial setting each time, so
        // callers may change the list.
        List<Category> goalCategories = new ArrayList<>(Arrays.asList(
                FENVERIA,
                MENTAL,
                MOVEMENT,
                NUTRITION,
                STRESS,
                SLEEP,
                SMOKING,
                BODY,
                MEDICAL,
                LIFESTYLE,
                PHYSICAL_HEALTH,
                MENTAL_WELLBEING,
                ACTIVITY,
                INDULGENCES,
                MINDFULNESS
        ));

        if (AppSettings.isFinancialEnabled()) {
            goalCategories.add(FINANCIAL);
        }

        return goalCategories;
    }

    @NonNull
    private static String getAllGoalsCategoriesString() {
        return categoriesToString(getAllGoalsCategoriesList().toArray(new Category[0]));
    }

    /**
     * A null or unmatched type returns null. When several constants share a string, the one
     * declared first wins.
     */
    @Nullable
    public static Category getCategory(@Nullable String type) {
        for (Category category : values()) {
            if (category.getCategoryString().equals(type)) {
                return category;
            }
        }
        return null;
    }

    @NonNull
    private static String getCoachCategoriesString() {
        List<Category> coachCategories = new ArrayList<>(Arrays.asList(
                NUTRITION,
                SLEEP,
                ACTIVITY,
                INDULGENCES,
                MINDFULNESS,
                PHYSICAL_HEALTH,
                MENTAL_WELLBEING
        ));

        if (AppSettings.isFinancialEnabled()) {
            coachCategories.add(FINANCIAL);
        }

        return categoriesToString(coachCategories.toArray(new Category[0]));
    }

    /**
     * Works like getCategory, but a null or unknown type falls back to ALL_COACH_CATEGORIES
     * instead of null.
     */
    @NonNull
    public static Category getCoachCategory(@Nullable String type) {
        for (Category category : values()) {
            if (category.getCategoryString().equals(type)) {
                return category;
            }
        }
        return ALL_COACH_CATEGORIES;
    }

    @NonNull
    public static List<Category> getGoalsCategoriesList() {
        List<Category> goalCategories = new ArrayList<>(Arrays.asList(
                NUTRITION,
                SLEEP,
                ACTIVITY,
                INDULGENCES,
                MINDFULNESS,
                PHYSICAL_HEALTH,
                MENTAL_WELLBEING
        ));

        if (AppSettings.isFinancialEnabled()) {
            goalCategories.add(FINANCIAL);
        }

        return goalCategories;
    }

    @NonNull
    private static String getGoalsCategoriesString() {
        return categoriesToString(getGoalsCategoriesList().toArray(new Category[0]));
    }

    /**
     * Falls back to ALL_GOALS_CATEGORIES for a null or unknown type. A string equal to a coach
     * constant's string returns the coach constant, since it is declared first.
     */
    @NonNull
    public static Category getGoalsCategory(@Nullable String type) {
        for (Category category : values()) {
            if (category.getCategoryString().equals(type)) {
                return category;
            }
        }
        return ALL_GOALS_CATEGORIES;
    }

    @NonNull
    private static String categoriesToString(@NonNull Category... categories) {
        // Adds a comma only before each item after the first, and no categories give an empty
        // string. Example: BODY, MEDICAL give "body,medical".
        StringBuilder s = new StringBuilder();
        for (Category category : categories) {
            if (s.length() != 0) {
                s.append(",");
            }
            s.append(category.getCategoryString());
        }
        return s.toString();
    }

    @NonNull
    public String getCategoryString() {
        return this.type;
    }

    @NonNull
    public Category[] getIncludedCategories() {
        // Single-type constants and those built from a string report only themselves. Composites
        // return their stored array itself, not a copy.
        return includedCategories.length == 0 ? new Category[]{this} : includedCategories;
    }

    public boolean isAssessment() {
        // ASSESSMENT_INITIAL and ASSESSMENT_ALL are not in this set, so they return false.
        return (this == Category.ASSESSMENT_NUTRITION
                || this == Category.ASSESSMENT_ACTIVITY
                || this == Category.ASSESSMENT_SLEEP
                || this == Category.ASSESSMENT_SELFCONTROL
                || this == Category.ASSESSMENT_MINDFULNESS
                || this == Category.ASSESSMENT_PHYSICALHEALTH
                || this == Category.ASSESSMENT_MENTALWELLBEING);
    }

    /**
     * The API string of the category, as the catalog queries send it; same as getCategoryString.
     */
    public String getLabel() {
        return type;
    }
}
