package com.ralnoto.tracker.legacy.model.request;

/**
 * A numeric answer to an input of a coach message.
 */
public class NumericMessageInput {
    String key;
    Double response;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Double getResponse() {
        return response;
    }

    public void setResponse(double response) {
        this.response = response;
    }

    public static class Builder {
        private final NumericMessageInput built = new NumericMessageInput();

        public Builder key(String key) {
            built.key = key;
            return this;
        }

        public Builder response(Double response) {
            built.response = response;
            return this;
        }

        public NumericMessageInput build() {
            return built;
        }
    }
}
