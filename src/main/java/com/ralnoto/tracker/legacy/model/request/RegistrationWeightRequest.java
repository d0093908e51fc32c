package com.ralnoto.tracker.legacy.model.request;

/**
 * The weight entered at registration.
 */
public class RegistrationWeightRequest {
    String time;
    Double mass;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getMass() {
        return mass;
    }

    public void setMass(Double mass) {
        this.mass = mass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static class Builder {
        private final RegistrationWeightRequest built = new RegistrationWeightRequest();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public RegistrationWeightRequest build() {
            return built;
        }
    }
}
