package com.ralnoto.tracker.legacy.model.request;

/**
 * Body data of the user to store: sex, birth date, height and waist.
 */
public class BodyRequest {
    String time;
    String sex;
    String dateOfBirth;
    Double height;
    Double waist;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWaist() {
        return waist;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static class BodyRequestBuilder {
        private final BodyRequest built = new BodyRequest();

        public BodyRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public BodyRequestBuilder sex(String sex) {
            built.sex = sex;
            return this;
        }

        public BodyRequestBuilder dateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public BodyRequestBuilder height(Double height) {
            built.height = height;
            return this;
        }

        public BodyRequestBuilder waist(Double waist) {
            built.waist = waist;
            return this;
        }

        public BodyRequestBuilder source(String source) {
            built.source = source;
            return this;
        }

        public BodyRequestBuilder setTime(String time) {
            built.time = time;
            return this;
        }

        public BodyRequestBuilder setSex(String sex) {
            built.sex = sex;
            return this;
        }

        public BodyRequestBuilder setDateOfBirth(String dateOfBirth) {
            built.dateOfBirth = dateOfBirth;
            return this;
        }

        public BodyRequestBuilder setHeight(Double height) {
            built.height = height;
            return this;
        }

        public BodyRequestBuilder setWaist(Double waist) {
            built.waist = waist;
            return this;
        }

        public BodyRequest build() {
            return built;
        }
    }
}
