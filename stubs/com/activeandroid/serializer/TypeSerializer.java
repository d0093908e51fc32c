/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.serializer;

/**
 * Stores fields of a type the ORM does not map itself in a column of a type it does. Serializers
 * are registered by class name in the manifest meta-data AA_SERIALIZERS (comma-separated).
 */
public abstract class TypeSerializer {

    /** The field type this serializer handles. */
    public abstract Class<?> getDeserializedType();

    /** The type serialize() returns and the column holds (String, Long, Integer, ...). */
    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
