/*
 * Holds one challenge parameter as a string key and a string value, set through setters or the
 * nested builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A key/value parameter of a challenge.
 */
public class ChallengeParameter {
    String key;
    /**
     * The value is always stored as text; any number or flag in it must be parsed by the caller.
     */
    String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static class ChallengeParameterBuilder {
        private final ChallengeParameter built = new ChallengeParameter();

        public ChallengeParameterBuilder key(String key) {
            built.key = key;
            return this;
        }

        public ChallengeParameterBuilder value(String value) {
            built.value = value;
            return this;
        }

        /**
         * Returns the builder's own instance, so calling the builder again after build changes the
         * parameter already handed out.
         */
        public ChallengeParameter build() {
            return built;
        }
    }
}
