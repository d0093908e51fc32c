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
 * Maps a Model class to a table. Without the annotation the table takes the class's simple name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String DEFAULT_ID_NAME = "Id";

    String name();

    /** The row id column (INTEGER PRIMARY KEY AUTOINCREMENT). */
    String id() default DEFAULT_ID_NAME;
}
