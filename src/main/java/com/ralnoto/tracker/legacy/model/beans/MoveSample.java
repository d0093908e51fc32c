/*
 * Holds one sample of a move: start and end time strings, position and elevation, distance, speed,
 * ascent and descent, heart rate, a segment number, and the power and energy values. Every field
 * is boxed, so any of them can be null. Nothing here checks a value or derives one from another,
 * so normpower and normenergy are stored next to power and energy with no link between them. The
 * Builder fills one instance in place and offers each setter under two names: the short one and a
 * set-prefixed alias that calls it.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A sample of a move: time, position and the values measured then.
 */
public class MoveSample {
    /**
     * Times stay as text; no parsing, and no ordering check against endTime, happens here.
     */
    String time;
    String endTime;
    /**
     * lat and lng are set independently, so one can be null while the other is not.
     */
    Double lat;
    Double lng;
    Double elevation;
    Double distance;
    Double speed;
    Double ascent;
    Double descent;
    /**
     * heartRate and segment are Integer while the other measures are Double, so a fractional heart
     * rate cannot be stored.
     */
    Integer heartRate;
    Integer segment;
    Double power;
    Double normpower;
    Double energy;
    Double normenergy;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getAscent() {
        return ascent;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }

    public Double getDescent() {
        return descent;
    }

    public void setDescent(Double descent) {
        this.descent = descent;
    }

    /**
     * Returns the boxed value; unboxing a null one into an int throws NullPointerException.
     */
    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Integer getSegment() {
        return segment;
    }

    public void setSegment(Integer segment) {
        this.segment = segment;
    }

    public Double getPower() {
        return power;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    public Double getNormpower() {
        return normpower;
    }

    public void setNormpower(Double normpower) {
        this.normpower = normpower;
    }

    public Double getEnergy() {
        return energy;
    }

    public void setEnergy(Double energy) {
        this.energy = energy;
    }

    public Double getNormenergy() {
        return normenergy;
    }

    public void setNormenergy(Double normenergy) {
        this.normenergy = normenergy;
    }

    /**
     * Each short method sets one field of the instance being built and returns the builder, so
     * calls chain; fields that are not set stay null.
     */
    public static class Builder {
        private final MoveSample built = new MoveSample();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Builder elevation(Double elevation) {
            built.elevation = elevation;
            return this;
        }

        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public Builder speed(Double speed) {
            built.speed = speed;
            return this;
        }

        public Builder ascent(Double ascent) {
            built.ascent = ascent;
            return this;
        }

        public Builder descent(Double descent) {
            built.descent = descent;
            return this;
        }

        public Builder heartRate(Integer heartRate) {
            built.heartRate = heartRate;
            return this;
        }

        public Builder segment(Integer segment) {
            built.segment = segment;
            return this;
        }

        public Builder power(Double power) {
            built.power = power;
            return this;
        }

        public Builder normpower(Double normpower) {
            built.normpower = normpower;
            return this;
        }

        public Builder energy(Double energy) {
            built.energy = energy;
            return this;
        }

        public Builder normenergy(Double normenergy) {
            built.normenergy = normenergy;
            return this;
        }

        /**
         * The set-prefixed methods only delegate to the short ones, so both names change the same
         * field and return the same builder, and a change to a short method reaches its alias too.
         */
        public Builder setTime(String time) {
            return time(time);
        }

        public Builder setEndTime(String endTime) {
            return endTime(endTime);
        }

        public Builder setLat(Double lat) {
            return lat(lat);
        }

        public Builder setLng(Double lng) {
            return lng(lng);
        }

        public Builder setElevation(Double elevation) {
            return elevation(elevation);
        }

        public Builder setDistance(Double distance) {
            return distance(distance);
        }

        public Builder setSpeed(Double speed) {
            return speed(speed);
        }

        public Builder setAscent(Double ascent) {
            return ascent(ascent);
        }

        public Builder setDescent(Double descent) {
            return descent(descent);
        }

        public Builder setHeartRate(Integer heartRate) {
            return heartRate(heartRate);
        }

        public Builder setSegment(Integer segment) {
            return segment(segment);
        }

        public Builder setPower(Double power) {
            return power(power);
        }

        public Builder setNormpower(Double normpower) {
            return normpower(normpower);
        }

        public Builder setEnergy(Double energy) {
            return energy(energy);
        }

        public Builder setNormenergy(Double normenergy) {
            return normenergy(normenergy);
        }

        /**
         * Returns the one instance the builder has filled; calling build twice gives the same
         * MoveSample, and builder calls after build still change it.
         */
        public MoveSample build() {
            return built;
        }
    }
}
