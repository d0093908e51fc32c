/*
 * Carries a blood test result to be stored: its time, six boxed lab values and source. It is
 * filled through the setters, through the nested Builder, or copied field by field from a locally
 * kept DBBloodwork record by fromDbBloodwork, which turns the local database model into this
 * request form.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.db.DBBloodwork;

/**
 * A blood test result to store.
 */
public class BloodworkRequest {
    String time;
    Double a1c;
    Double fbg;
    Double hdl;
    Double ldl;
    Double tgl;
    Double tsc;
    String source;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getA1c() {
        return a1c;
    }

    public void setA1c(Double a1c) {
        this.a1c = a1c;
    }

    public Double getFbg() {
        return fbg;
    }

    public void setFbg(Double fbg) {
        this.fbg = fbg;
    }

    public Double getHdl() {
        return hdl;
    }

    public void setHdl(Double hdl) {
        this.hdl = hdl;
    }

    public Double getLdl() {
        return ldl;
    }

    public void setLdl(Double ldl) {
        this.ldl = ldl;
    }

    public Double getTgl() {
        return tgl;
    }

    public void setTgl(Double tgl) {
        this.tgl = tgl;
    }

    public Double getTsc() {
        return tsc;
    }

    public void setTsc(Double tsc) {
        this.tsc = tsc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The request for a locally entered result. */
    public static BloodworkRequest fromDbBloodwork(DBBloodwork bloodwork) {
        // Only these eight values are read from the record; a null record throws a
        // NullPointerException at the first getter call.
        BloodworkRequest request = new BloodworkRequest();
        request.time = bloodwork.getTime();
        request.a1c = bloodwork.getA1c();
        request.fbg = bloodwork.getFbg();
        request.hdl = bloodwork.getHdl();
        request.ldl = bloodwork.getLdl();
        request.tgl = bloodwork.getTgl();
        request.tsc = bloodwork.getTsc();
        request.source = bloodwork.getSource();
        return request;
    }

    /**
     * Builder writes into a single instance; build returns that object, so later calls on the same
     * builder keep changing it.
     */
    public static class Builder {
        private final BloodworkRequest built = new BloodworkRequest();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder a1c(Double a1c) {
            built.a1c = a1c;
            return this;
        }

        public Builder fbg(Double fbg) {
            built.fbg = fbg;
            return this;
        }

        public Builder hdl(Double hdl) {
            built.hdl = hdl;
            return this;
        }

        public Builder ldl(Double ldl) {
            built.ldl = ldl;
            return this;
        }

        public Builder tgl(Double tgl) {
            built.tgl = tgl;
            return this;
        }

        public Builder tsc(Double tsc) {
            built.tsc = tsc;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        /**
         * No field is required; an untouched builder gives a request with every field null.
         */
        public BloodworkRequest build() {
            return built;
        }
    }
}
