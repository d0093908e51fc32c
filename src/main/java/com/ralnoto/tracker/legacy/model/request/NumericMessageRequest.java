package com.ralnoto.tracker.legacy.model.request;

import java.util.List;

/**
 * Numeric answers to a coach message, and whether it was seen and completed.
 */
public class NumericMessageRequest {
    Boolean seen;
    Boolean completed;
    List<NumericMessageInput> inputs;

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public List<NumericMessageInput> getInputs() {
        return inputs;
    }

    public void setInputs(List<NumericMessageInput> inputs) {
        this.inputs = inputs;
    }

    public static class Builder {
        private final NumericMessageRequest built = new NumericMessageRequest();

        public Builder seen(Boolean seen) {
            built.seen = seen;
            return this;
        }

        public Builder completed(Boolean completed) {
            built.completed = completed;
            return this;
        }

        public Builder inputs(List<NumericMessageInput> inputs) {
            built.inputs = inputs;
            return this;
        }

        public NumericMessageRequest build() {
            return built;
        }
    }
}
