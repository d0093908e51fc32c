/*
 * Holds a weather reading, made of an icon code plus a temperature and an apparent temperature,
 * and maps the icon code to a localized label or an icon resource through the nested WeatherIcon
 * enum. The fields are package-private, so Weather$$Parcelable in the same package reads and
 * writes them directly, and the Builder fills one instance for other callers.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.content.Context;

import androidx.annotation.StringRes;

import app.core.ResourceIds;

import org.parceler.Parcel;

@Parcel
public class Weather {

    /**
     * Null means no value; the parcel wrapper records it with a -1 flag.
     */
    Double apparentTemperature;
    String icon;
    Double temperature;

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Resolves the icon through WeatherIcon.getWeather, so "partly-cloudy-night" gives
     * weather_partly_cloudy_night, while a null or unknown code such as "hail" gives the clear-day
     * label.
     */
    public String getIconString(Context context) {
        WeatherIcon weather = WeatherIcon.getWeather(icon);
        switch (weather) {
            case CLEAR_DAY:
                return context.getString(ResourceIds.weather_clear_day);
            case CLEAR_NIGHT:
                return context.getString(ResourceIds.weather_clear_night);
            case RAIN:
                return context.getString(ResourceIds.weather_rain);
            case SNOW:
                return context.getString(ResourceIds.weather_snow);
            case SLEET:
                return context.getString(ResourceIds.weather_sleet);
            case WIND:
                return context.getString(ResourceIds.weather_wind);
            case FOG:
                return context.getString(ResourceIds.weather_fog);
            case CLOUDY:
                return context.getString(ResourceIds.weather_cloudy);
            case PARTLY_CLOUDY_DAY:
                return context.getString(ResourceIds.weather_partly_cloudy_day);
            case PARTLY_CLOUDY_NIGHT:
                return context.getString(ResourceIds.weather_partly_cloudy_night);
            default:
                return context.getString(ResourceIds.weather_clear_day);
        }
    }

    public Double getTemperature() {
        return temperature;
    }

    /**
     * Uses the same mapping as getIconString but yields the icon resource id; unknown or null
     * codes again fall back to clear day.
     */
    @StringRes
    public int getUiIcon() {
        WeatherIcon weather = WeatherIcon.getWeather(icon);
        switch (weather) {
            case CLEAR_DAY:
                return ResourceIds.icon_weather_clear_day;
            case CLEAR_NIGHT:
                return ResourceIds.icon_weather_clear_night;
            case RAIN:
                return ResourceIds.icon_weather_rain;
            case SNOW:
                return ResourceIds.icon_weather_snow;
            case SLEET:
                return ResourceIds.icon_weather_sleet;
            case WIND:
                return ResourceIds.icon_weather_wind;
            case FOG:
                return ResourceIds.icon_weather_fog;
            case CLOUDY:
                return ResourceIds.icon_weather_cloudy;
            case PARTLY_CLOUDY_DAY:
                return ResourceIds.icon_weather_partly_cloudy_day;
            case PARTLY_CLOUDY_NIGHT:
                return ResourceIds.icon_weather_partly_cloudy_night;
            default:
                return ResourceIds.icon_weather_clear_day;
        }

    }

    public enum WeatherIcon {
        CLEAR_DAY("clear-day"), CLEAR_NIGHT("clear-night"), RAIN("rain"),
        SNOW("snow"), SLEET("sleet"), WIND("wind"), FOG("fog"), CLOUDY("cloudy"),
        PARTLY_CLOUDY_DAY("partly-cloudy-day"),
        PARTLY_CLOUDY_NIGHT("partly-cloudy-night");
        private String mType;

        WeatherIcon(String type) {
            this.mType = type;
        }

        /**
         * Compares the exact, case-sensitive code of each constant, so "Rain" does not match RAIN.
         * Returns CLEAR_DAY when nothing matches, including for null, so it never returns null.
         */
        public static WeatherIcon getWeather(String type) {
            for (WeatherIcon myEnum : WeatherIcon.values()) {
                if (myEnum.getType().equals(type)) {
                    return myEnum;
                }
            }
            return CLEAR_DAY;
        }

        public String getType() {
            return this.mType;
        }

    }

    /**
     * Setters write into the one instance made in the constructor, and build returns that same
     * instance rather than a copy, so later setter calls still change it.
     */
    public static class Builder {
        private Weather toBuild;

        public Builder() {
            toBuild = new Weather();
        }

        public Builder apparentTemperature(Double apparentTemperature) {
            this.toBuild.apparentTemperature = apparentTemperature;
            return this;
        }

        public Weather build() {
            return toBuild;
        }

        public Builder icon(String icon) {
            this.toBuild.icon = icon;
            return this;
        }

        public Builder temperature(Double temperature) {
            this.toBuild.temperature = temperature;
            return this;
        }

    }

}
