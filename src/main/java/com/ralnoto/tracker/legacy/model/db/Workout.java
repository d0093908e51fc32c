/*
 * Maps one workout to a row of the Workouts table through ActiveAndroid annotations, holding start
 * and end place, weather, effort figures and bookkeeping flags in public fields. Values reach the
 * fields either through the chained setters, each of which returns the same Workout, or through
 * the nested Builder, which fills one instance and hands it out; both paths store values without
 * checks. Trackpoints, WorkoutEndTime and WorkoutMedia rows reference a Workout and are declared
 * to cascade on its deletion. Unlike Trackpoints, Workout does not extend SyncedModel, though it
 * keeps its own synced column.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A workout: tracked or entered in the app, or pulled from the server as a move.
 */
@Table(name = "Workouts", id = "_id")
public class Workout extends BaseFenveriaModel {
    /**
     * An identifier column separate from the table's own _id key. The Builder sets it through
     * id(String), not through a method named after the field.
     */
    @Column(name = "FenveriaId")
    public String fenveriaId;
    @Column(name = "OriginId")
    public String originId;
    @Column(name = "Acquisition")
    public String acquisition;
    @Column(name = "Activity")
    public String activity;
    @Column(name = "Type")
    public String type;
    /**
     * Time, endTime and expirationTime are plain strings. Nothing here parses or checks their
     * format, so ordering or comparing them is left to callers.
     */
    @Column(name = "Time")
    public String time;
    @Column(name = "EndTime")
    public String endTime;
    @Column(name = "ExpirationTime")
    public String expirationTime;
    @Column(name = "Category")
    public String category;
    @Column(name = "Description")
    public String description;
    @Column(name = "Key")
    public String key;
    @Column(name = "Name")
    public String name;
    @Column(name = "Unit")
    public String unit;
    @Column(name = "Phrase")
    public String phrase;
    @Column(name = "Feeling")
    public String feeling;
    /**
     * Numeric figures are boxed, so null can stand for a value that was never set and is stored as
     * such; a caller unboxing them must handle null first.
     */
    @Column(name = "Ascent")
    public Double ascent;
    @Column(name = "Descent")
    public Double descent;
    @Column(name = "AverageHeartRate")
    public Integer averageHeartRate;
    /**
     * Distance and speed start at 0.0 instead of null on every new instance, including the one the
     * Builder makes, so a fresh workout reports zero until set. Passing null to the setter or
     * builder method still stores null.
     */
    @Column(name = "Distance")
    public Double distance = 0d;
    @Column(name = "Duration")
    public Double duration;
    @Column(name = "Energy")
    public Double energy;
    @Column(name = "Normenergy")
    public Double normenergy;
    @Column(name = "Power")
    public Double power;
    @Column(name = "Normpower")
    public Double normpower;
    @Column(name = "Speed")
    public Double speed = 0d;
    @Column(name = "Steps")
    public Integer steps;
    @Column(name = "TargetValue")
    public Integer targetValue;
    @Column(name = "Tier")
    public Integer tier;
    /**
     * Boxed Boolean with three states: true, false, or null when never set. The primitive uploaded
     * and synced flags below default to false instead.
     */
    @Column(name = "Valid")
    public Boolean valid;
    /**
     * Self, media and source are stored as free text; nothing in this class reads or parses them.
     */
    @Column(name = "Self")
    public String self;
    @Column(name = "Media")
    public String media;
    @Column(name = "Source")
    public String source;
    /**
     * Start-place columns, matched by the EndLocation group below for the finishing place. Nothing
     * ties the two groups, or the fields within a group, together, so coordinates may be null
     * while a city or code is set.
     */
    @Column(name = "LocationCity")
    public String locationCity;
    @Column(name = "LocationContinentCode")
    public String locationContinentCode;
    @Column(name = "LocationCountryCode")
    public String locationCountryCode;
    @Column(name = "LocationPostalCode")
    public String locationPostalCode;
    @Column(name = "LocationLat")
    public Double locationLat;
    @Column(name = "LocationLng")
    public Double locationLng;
    @Column(name = "EndLocationCity")
    public String endLocationCity;
    @Column(name = "EndLocationContinentCode")
    public String endLocationContinentCode;
    @Column(name = "EndLocationCountryCode")
    public String endLocationCountryCode;
    @Column(name = "EndLocationPostalCode")
    public String endLocationPostalCode;
    @Column(name = "EndLocationLat")
    public Double endLocationLat;
    @Column(name = "EndLocationLng")
    public Double endLocationLng;
    /**
     * Weather values are independent nullable columns filled only by their setters or builder
     * methods.
     */
    @Column(name = "WeatherTemperature")
    public Double weatherTemperature;
    @Column(name = "WeatherApparentTemperature")
    public Double weatherApparentTemperature;
    @Column(name = "WeatherIcon")
    public String weatherIcon;
    /**
     * Primitive long and int, so these read as 0 rather than null before they are set, and the
     * columns can never receive null from this class.
     */
    @Column(name = "PauseDuration")
    public long pauseDuration;
    /**
     * Changed only through setCurrentSegment or the Builder; nothing in this class advances it.
     */
    @Column(name = "CurrentSegment")
    public int currentSegment;
    /**
     * Uploaded and synced are separate columns, each false on a new row; no code here sets one
     * from the other.
     */
    @Column(name = "Uploaded")
    public boolean uploaded;
    /**
     * The initialiser runs at every construction and takes the wall-clock time in milliseconds
     * since the epoch. For example, a Workout constructed at 1000 ms holds 1000 until
     * setCreateTimestamp or the builder method replaces it.
     */
    @Column(name = "CreateTimestamp")
    public long createTimestamp = System.currentTimeMillis();
    @Column(name = "Synced")
    public boolean synced;

    /**
     * Returns null until the value is set through setFenveriaId or the Builder's id method.
     */
    public String getFenveriaId() {
        return fenveriaId;
    }

    /**
     * Each setter stores the value as given, including null, and returns this Workout so calls can
     * be chained, as in w.setName(n).setType(t). None of them writes to the database by itself.
     */
    public Workout setFenveriaId(String fenveriaId) {
        this.fenveriaId = fenveriaId;
        return this;
    }

    public String getOriginId() {
        return originId;
    }

    public Workout setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public String getAcquisition() {
        return acquisition;
    }

    public Workout setAcquisition(String acquisition) {
        this.acquisition = acquisition;
        return this;
    }

    public String getActivity() {
        return activity;
    }

    public Workout setActivity(String activity) {
        this.activity = activity;
        return this;
    }

    public String getType() {
        return type;
    }

    public Workout setType(String type) {
        this.type = type;
        return this;
    }

    public String getTime() {
        return time;
    }

    public Workout setTime(String time) {
        this.time = time;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public Workout setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public Workout setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public Workout setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Workout setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getKey() {
        return key;
    }

    public Workout setKey(String key) {
        this.key = key;
        return this;
    }

    public String getName() {
        return name;
    }

    public Workout setName(String name) {
        this.name = name;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public Workout setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getPhrase() {
        return phrase;
    }

    public Workout setPhrase(String phrase) {
        this.phrase = phrase;
        return this;
    }

    public String getFeeling() {
        return feeling;
    }

    public Workout setFeeling(String feeling) {
        this.feeling = feeling;
        return this;
    }

    public Double getAscent() {
        return ascent;
    }

    public Workout setAscent(Double ascent) {
        this.ascent = ascent;
        return this;
    }

    public Double getDescent() {
        return descent;
    }

    public Workout setDescent(Double descent) {
        this.descent = descent;
        return this;
    }

    public Integer getAverageHeartRate() {
        return averageHeartRate;
    }

    public Workout setAverageHeartRate(Integer averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
        return this;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Passing null replaces the 0.0 default, so getDistance can then return null, and
     * auto-unboxing that result into a double throws NullPointerException.
     */
    public Workout setDistance(Double distance) {
        this.distance = distance;
        return this;
    }

    public Double getDuration() {
        return duration;
    }

    public Workout setDuration(Double duration) {
        this.duration = duration;
        return this;
    }

    public Double getEnergy() {
        return energy;
    }

    public Workout setEnergy(Double energy) {
        this.energy = energy;
        return this;
    }

    public Double getNormenergy() {
        return normenergy;
    }

    public Workout setNormenergy(Double normenergy) {
        this.normenergy = normenergy;
        return this;
    }

    public Double getPower() {
        return power;
    }

    public Workout setPower(Double power) {
        this.power = power;
        return this;
    }

    public Double getNormpower() {
        return normpower;
    }

    public Workout setNormpower(Double normpower) {
        this.normpower = normpower;
        return this;
    }

    public Double getSpeed() {
        return speed;
    }

    /**
     * Same as setDistance: null overrides the 0.0 default, and getSpeed then returns null.
     */
    public Workout setSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    public Integer getSteps() {
        return steps;
    }

    public Workout setSteps(Integer steps) {
        this.steps = steps;
        return this;
    }

    public Integer getTargetValue() {
        return targetValue;
    }

    public Workout setTargetValue(Integer targetValue) {
        this.targetValue = targetValue;
        return this;
    }

    public Integer getTier() {
        return tier;
    }

    public Workout setTier(Integer tier) {
        this.tier = tier;
        return this;
    }

    public Boolean getValid() {
        return valid;
    }

    /**
     * Null returns the flag to the unset state that getValid then reports as null.
     */
    public Workout setValid(Boolean valid) {
        this.valid = valid;
        return this;
    }

    public String getSelf() {
        return self;
    }

    public Workout setSelf(String self) {
        this.self = self;
        return this;
    }

    public String getMedia() {
        return media;
    }

    public Workout setMedia(String media) {
        this.media = media;
        return this;
    }

    public String getSource() {
        return source;
    }

    public Workout setSource(String source) {
        this.source = source;
        return this;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public Workout setLocationCity(String locationCity) {
        this.locationCity = locationCity;
        return this;
    }

    public String getLocationContinentCode() {
        return locationContinentCode;
    }

    public Workout setLocationContinentCode(String locationContinentCode) {
        this.locationContinentCode = locationContinentCode;
        return this;
    }

    public String getLocationCountryCode() {
        return locationCountryCode;
    }

    public Workout setLocationCountryCode(String locationCountryCode) {
        this.locationCountryCode = locationCountryCode;
        return this;
    }

    public String getLocationPostalCode() {
        return locationPostalCode;
    }

    public Workout setLocationPostalCode(String locationPostalCode) {
        this.locationPostalCode = locationPostalCode;
        return this;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public Workout setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
        return this;
    }

    public Double getLocationLng() {
        return locationLng;
    }

    public Workout setLocationLng(Double locationLng) {
        this.locationLng = locationLng;
        return this;
    }

    public String getEndLocationCity() {
        return endLocationCity;
    }

    public Workout setEndLocationCity(String endLocationCity) {
        this.endLocationCity = endLocationCity;
        return this;
    }

    public String getEndLocationContinentCode() {
        return endLocationContinentCode;
    }

    public Workout setEndLocationContinentCode(String endLocationContinentCode) {
        this.endLocationContinentCode = endLocationContinentCode;
        return this;
    }

    public String getEndLocationCountryCode() {
        return endLocationCountryCode;
    }

    public Workout setEndLocationCountryCode(String endLocationCountryCode) {
        this.endLocationCountryCode = endLocationCountryCode;
        return this;
    }

    public String getEndLocationPostalCode() {
        return endLocationPostalCode;
    }

    public Workout setEndLocationPostalCode(String endLocationPostalCode) {
        this.endLocationPostalCode = endLocationPostalCode;
        return this;
    }

    public Double getEndLocationLat() {
        return endLocationLat;
    }

    public Workout setEndLocationLat(Double endLocationLat) {
        this.endLocationLat = endLocationLat;
        return this;
    }

    public Double getEndLocationLng() {
        return endLocationLng;
    }

    public Workout setEndLocationLng(Double endLocationLng) {
        this.endLocationLng = endLocationLng;
        return this;
    }

    public Double getWeatherTemperature() {
        return weatherTemperature;
    }

    public Workout setWeatherTemperature(Double weatherTemperature) {
        this.weatherTemperature = weatherTemperature;
        return this;
    }

    public Double getWeatherApparentTemperature() {
        return weatherApparentTemperature;
    }

    public Workout setWeatherApparentTemperature(Double weatherApparentTemperature) {
        this.weatherApparentTemperature = weatherApparentTemperature;
        return this;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public Workout setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
        return this;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    /**
     * Takes a primitive long, so this path can never put null into the column.
     */
    public Workout setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
        return this;
    }

    public int getCurrentSegment() {
        return currentSegment;
    }

    public Workout setCurrentSegment(int currentSegment) {
        this.currentSegment = currentSegment;
        return this;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public Workout setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
        return this;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    /**
     * Overwrites the time captured at construction with the given value.
     */
    public Workout setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    /**
     * Not an override: Workout's parent is BaseFenveriaModel, so code that marks rows through the
     * SyncedModel type cannot reach a Workout that way.
     */
    public Workout setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    /**
     * Creates its single Workout when the Builder itself is created, so the field initialisers run
     * then. A Builder made at 1000 ms and built at 5000 ms yields createTimestamp 1000 unless
     * createTimestamp(long) is called.
     */
    public static class Builder {
        private final Workout built = new Workout();

        /**
         * Named id but writes fenveriaId; the Builder never touches the table's _id key.
         */
        public Builder id(String fenveriaId) {
            built.fenveriaId = fenveriaId;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder acquisition(String acquisition) {
            built.acquisition = acquisition;
            return this;
        }

        public Builder activity(String activity) {
            built.activity = activity;
            return this;
        }

        public Builder type(String type) {
            built.type = type;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public Builder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public Builder category(String category) {
            built.category = category;
            return this;
        }

        public Builder description(String description) {
            built.description = description;
            return this;
        }

        public Builder key(String key) {
            built.key = key;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder unit(String unit) {
            built.unit = unit;
            return this;
        }

        public Builder phrase(String phrase) {
            built.phrase = phrase;
            return this;
        }

        public Builder feeling(String feeling) {
            built.feeling = feeling;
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

        public Builder averageHeartRate(Integer averageHeartRate) {
            built.averageHeartRate = averageHeartRate;
            return this;
        }

        /**
         * Like speed(null), this replaces the 0.0 default with null.
         */
        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public Builder duration(Double duration) {
            built.duration = duration;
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

        public Builder power(Double power) {
            built.power = power;
            return this;
        }

        public Builder normpower(Double normpower) {
            built.normpower = normpower;
            return this;
        }

        public Builder speed(Double speed) {
            built.speed = speed;
            return this;
        }

        public Builder steps(Integer steps) {
            built.steps = steps;
            return this;
        }

        public Builder targetValue(Integer targetValue) {
            built.targetValue = targetValue;
            return this;
        }

        public Builder tier(Integer tier) {
            built.tier = tier;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        public Builder media(String media) {
            built.media = media;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder locationCity(String locationCity) {
            built.locationCity = locationCity;
            return this;
        }

        public Builder locationContinentCode(String locationContinentCode) {
            built.locationContinentCode = locationContinentCode;
            return this;
        }

        public Builder locationCountryCode(String locationCountryCode) {
            built.locationCountryCode = locationCountryCode;
            return this;
        }

        public Builder locationPostalCode(String locationPostalCode) {
            built.locationPostalCode = locationPostalCode;
            return this;
        }

        public Builder locationLat(Double locationLat) {
            built.locationLat = locationLat;
            return this;
        }

        public Builder locationLng(Double locationLng) {
            built.locationLng = locationLng;
            return this;
        }

        public Builder endLocationCity(String endLocationCity) {
            built.endLocationCity = endLocationCity;
            return this;
        }

        public Builder endLocationContinentCode(String endLocationContinentCode) {
            built.endLocationContinentCode = endLocationContinentCode;
            return this;
        }

        public Builder endLocationCountryCode(String endLocationCountryCode) {
            built.endLocationCountryCode = endLocationCountryCode;
            return this;
        }

        public Builder endLocationPostalCode(String endLocationPostalCode) {
            built.endLocationPostalCode = endLocationPostalCode;
            return this;
        }

        public Builder endLocationLat(Double endLocationLat) {
            built.endLocationLat = endLocationLat;
            return this;
        }

        public Builder endLocationLng(Double endLocationLng) {
            built.endLocationLng = endLocationLng;
            return this;
        }

        public Builder weatherTemperature(Double weatherTemperature) {
            built.weatherTemperature = weatherTemperature;
            return this;
        }

        public Builder weatherApparentTemperature(Double weatherApparentTemperature) {
            built.weatherApparentTemperature = weatherApparentTemperature;
            return this;
        }

        public Builder weatherIcon(String weatherIcon) {
            built.weatherIcon = weatherIcon;
            return this;
        }

        public Builder pauseDuration(long pauseDuration) {
            built.pauseDuration = pauseDuration;
            return this;
        }

        public Builder currentSegment(int currentSegment) {
            built.currentSegment = currentSegment;
            return this;
        }

        public Builder uploaded(boolean uploaded) {
            built.uploaded = uploaded;
            return this;
        }

        /**
         * Replaces the timestamp taken when the Builder was created.
         */
        public Builder createTimestamp(long createTimestamp) {
            built.createTimestamp = createTimestamp;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns the one instance the Builder holds, not a copy. Later builder calls still change
         * it, and repeated build() calls return the same object.
         */
        public Workout build() {
            return built;
        }
    }
}
