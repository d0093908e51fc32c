/*
 * Describes one input of a message: its key, type, unit, text, response, allowed range and
 * options. The Type enum maps type strings to constants with COUNT as the fallback, and the
 * Builder sets only key, response and text, either directly or by copying the key of a holder's
 * first input.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.MessageDataHolder;

import java.util.List;

public class MessageInput {

    private String key;
    /**
     * Boxed Float, so an absent bound is null rather than 0.
     */
    private Float max;
    private Float min;
    private List<InputsOptions> options;
    private String response;
    private String text;
    private String type;
    private String unit;

    public String getKey() {
        return key;
    }

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }

    public List<InputsOptions> getOptions() {
        return options;
    }

    public String getResponse() {
        return response;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public void setOptions(List<InputsOptions> options) {
        this.options = options;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public enum Unit {
        MASS("mass"),
        HEIGHT("height"),
        BLOOD_PRESSURE("bloodpressure"),
        GLUCOSE("glucose"),
        LIPOPROTEIN("lipoprotein"),
        TRIGLYCERIDES("triglycerides");

        private String type;

        /**
         * Returns the lower-case string given to the constant, for example "bloodpressure" for
         * BLOOD_PRESSURE.
         */
        public String getUnit() {
            return type;
        }

        Unit(String listTyp) {
            this.type = listTyp;
        }
    }

    public enum Type {
        COUNT("count"),
        NUMBER("number"),
        SLIDER("slider"),
        SELECT("select"),
        FREQUENCY("frequency");

        private String type;

        /**
         * Matching is exact and case-sensitive, and any string without a match, null included,
         * gives COUNT: "slider" gives SLIDER but "Slider" or "range" give COUNT. Use hasType to
         * tell a real count from the fallback.
         */
        @NonNull
        public static Type getType(String listType) {
            for (Type type1 : Type.values()) {
                if (type1.getType().equals(listType)) {
                    return type1;
                }
            }
            return Type.COUNT;
        }

        public static boolean hasType(String type) {
            for (Type type1 : Type.values()) {
                if (type1.getType().equals(type)) {
                    return true;
                }
            }
            return false;
        }

        public String getType() {
            return type;
        }

        Type(String type) {
            this.type = type;
        }
    }

    /**
     * build returns the same instance every time, so setter calls made after build still change an
     * object already handed out.
     */
    public static class Builder {

        private MessageInput toBuild;

        public Builder() {
            toBuild = new MessageInput();
        }

        public MessageInput build() {
            return toBuild;
        }

        public Builder key(String key) {
            toBuild.key = key;
            return this;
        }

        /**
         * Takes the key of the first entry in holder.getMessageInputs(); an empty list fails at
         * get(0), and an entry that is not a MessageInput fails at the cast.
         */
        public Builder key(MessageDataHolder holder) {
            toBuild.key = ((MessageInput) holder.getMessageInputs().get(0)).getKey();
            return this;
        }

        public Builder response(String response) {
            toBuild.response = response;
            return this;
        }

        public Builder text(String text) {
            toBuild.text = text;
            return this;
        }
    }
}
