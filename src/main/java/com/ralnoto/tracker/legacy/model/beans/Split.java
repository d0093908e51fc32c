/*
 * Holds one workout split and moves it between components through Android's Parcel. writeToParcel
 * writes index, time, speed, latitude and longitude, and CREATOR reads them back in exactly that
 * order, so the two must always change together. The Builder fills a single Split in place, and
 * build returns that instance.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A split of a workout: its index, time, formatted speed (formatted text, as shown) and where it ended.
 */
public class Split implements Parcelable {
    /** Splits travel to the splits screen in the intent (SplitsActivity.launch). */
    public static final Creator<Split> CREATOR = new Creator<Split>() {
        @Override
        public Split createFromParcel(Parcel in) {
            Split split = new Split();
            split.index = in.readInt();
            split.time = in.readString();
            split.speed = in.readString();
            // readValue pairs with the writeValue calls in writeToParcel, which store a type tag
            // before each value, so a null latitude or longitude comes back as null instead of
            // 0.0.
            split.lat = (Double) in.readValue(Double.class.getClassLoader());
            split.lng = (Double) in.readValue(Double.class.getClassLoader());
            return split;
        }

        @Override
        public Split[] newArray(int size) {
            return new Split[size];
        }
    };

    int index;
    String time;
    String speed;
    Double lat;
    Double lng;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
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

    /**
     * True only when both coordinates are set; a split with only a latitude or only a longitude
     * counts as having no location.
     */
    public boolean hasLocation() {
        return lat != null && lng != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(time);
        dest.writeString(speed);
        dest.writeValue(lat);
        dest.writeValue(lng);
    }

    public static class Builder {
        /**
         * build hands back this same object rather than a copy, so builder calls made after build
         * still change the returned Split, and calling build twice gives one instance.
         */
        private final Split built = new Split();

        public Builder index(int index) {
            built.index = index;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder speed(String speed) {
            built.speed = speed;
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

        public Split build() {
            return built;
        }
    }
}
