/*
 * Holds a single track point: latitude, longitude, elevation, a distance, a segment number and a
 * time string. It is marked for Parceler so Trackpoints$$Parcelable can copy it. Builder fills one
 * instance in place and returns that instance from build.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

import org.parceler.Parcel;

@Parcel public class Trackpoints {
    Double dst;
    /**
     * A primitive, so elevation defaults to 0.0 and has no null state, unlike the boxed lat, lng
     * and dst.
     */
    double ele;
    Double lat;
    Double lng;
    int seg;
    String time;

    public static class Builder {
        private Trackpoints toBuild = new Trackpoints();

        public Trackpoints build() {
            return this.toBuild;
        }

        public Builder dst(Double dst) {
            this.toBuild.dst = dst;
            return this;
        }

        public Builder ele(double ele) {
            this.toBuild.ele = ele;
            return this;
        }

        public Builder lat(Double lat) {
            this.toBuild.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            this.toBuild.lng = lng;
            return this;
        }

        public Builder seg(int seg) {
            this.toBuild.seg = seg;
            return this;
        }

        public Builder time(String time) {
            this.toBuild.time = time;
            return this;
        }
    }

    /**
     * Passes the stored dst to CommonUtils.doubleOrDefault with 0.0 as the default. The parcel
     * wrapper, by contrast, reads the raw field and keeps null as null.
     */
    public Double getDst() {
        return CommonUtils.doubleOrDefault(this.dst, 0.0d);
    }

    public double getEle() {
        return this.ele;
    }

    public Double getLat() {
        return this.lat;
    }

    public Double getLng() {
        return this.lng;
    }

    public int getSeg() {
        return this.seg;
    }

    public String getTime() {
        return this.time;
    }
}
