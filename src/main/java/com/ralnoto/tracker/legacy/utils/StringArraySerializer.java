/*
 * Stores a String[] as one comma-joined String column for ActiveAndroid and splits it again when
 * read.
 */
package com.ralnoto.tracker.legacy.utils;

import com.activeandroid.serializer.TypeSerializer;

public class StringArraySerializer extends TypeSerializer {

    @Override
    public Class getDeserializedType() {
        return String[].class;
    }

    @Override
    public Class getSerializedType() {
        return String.class;
    }

    @Override
    public String[] deserialize(Object value) {
        // Both null and "" read back as null. String.split drops trailing empty entries, so "a,,"
        // comes back as ["a"].
        return value != null && value.toString().length() != 0?this.splitCsv((String)value):null;
    }

    @Override
    public String serialize(Object value) {
        // An element that contains a comma is split into extra elements when read back, and an
        // empty array writes "", which reads back as null.
        return value == null?null:this.joinCsv((String[])value);
    }

    private String[] splitCsv(String csv) {
        String[] array = csv.split(",");
        String[] result = new String[array.length];
        for(int i = 0; i < array.length; ++i) {
            result[i] = String.valueOf(array[i]);
        }
        return result;
    }

    private String joinCsv(String[] values) {
        String result = "";
        for(int i = 0; i < values.length; ++i) {
            result = result + values[i];
            if(i < values.length - 1) {
                result = result + ",";
            }
        }
        return result;
    }

}
