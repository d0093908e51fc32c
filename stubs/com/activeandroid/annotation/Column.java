/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field of a Model to a column. An empty name takes the field's name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** SQLite's ON CONFLICT resolutions. */
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    /** SQLite's foreign key actions; the SQL text is the name with '_' read as a space. */
    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION
    }

    String name() default "";

    /** For a reference to another Model: what a delete of the referenced row does to this one. */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    /** For a reference to another Model: what a change of the referenced id does to this one. */
    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    /**
     * The unique groups this column belongs to: the columns of one group are unique together
     * (a table constraint UNIQUE (a, b)).
     */
    String[] uniqueGroups() default {};

    /** The conflict resolution of each group in uniqueGroups, by position (FAIL where missing). */
    ConflictAction[] onUniqueConflicts() default {};
}
