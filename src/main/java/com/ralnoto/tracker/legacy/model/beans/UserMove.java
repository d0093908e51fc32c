/*
 * Holds one recorded move as nullable fields, and @Parcel makes it convertible through
 * UserMove$$Parcelable. That class sets the package-private fields directly and the private ones
 * through reflection. Builder fills one fresh instance field by field with no validation, and the
 * getters return the fields as stored. A few helpers derive values: a localized acquisition label
 * through the Acquisition enum and app resources, a combined source text, and up to three image
 * URLs taken from the media. pointsEarned is transient, is not parceled, and starts at 0.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.custom.Client;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import org.parceler.Parcel;

import media.MediaContainer;

import app.network3.LinkUtils;

/**
 * bean to represent a single move.
 * A move can be linked to a subject or not.
 */
@Parcel public class UserMove implements MediaContainer
{
    /**
     * Caps how many URLs getThreeImages collects.
     */
    private static final int MAX_THUMBNAILS_COUNT = 3;

    /**
     * Acquisition type of the move.
     */
    public enum Acquisition
    {
        AUTOMATIC("automatic"),
        MANUAL("manual");

        /**
         * The raw value that getAcquisition matches against.
         */
        private String mType;

        /**
         * Maps the raw value to the enum first, so any unknown value falls back to the manual
         * label.
         */
        public static String getAcquisitionString(String type)
        {
            return getAcquisitionString(getAcquisition(type));
        }

        /**
         * Switching on a null argument throws NullPointerException; the String overload never
         * passes null because getAcquisition never returns null.
         */
        public static String getAcquisitionString(Acquisition acquisition)
        {
            switch (acquisition)
            {
                case MANUAL:
                    return TrackerApplication.getInstance2().getString(ResourceIds.acquisitionManual);
                case AUTOMATIC:
                default:
                    return TrackerApplication.getInstance2().getString(ResourceIds.acquisitionAutomatic);
            }
        }

        Acquisition(String type)
        {
            mType = type;

        }

        /**
         * Linear scan with a case-sensitive equals: "automatic" gives AUTOMATIC, but "Automatic",
         * any unknown value and null all give MANUAL.
         */
        public static Acquisition getAcquisition(String type)
        {
            for (Acquisition acquisition : Acquisition.values())
            {
                if (acquisition.getType().equals(type))
                {
                    return acquisition;
                }
            }
            return MANUAL;
        }

        public String getType()
        {
            return mType;
        }
    }

    /**
     * Custom fields for moves
     */
    @Parcel public static class Custom
    {
        /**
         * Package-private so UserMove$Custom$$Parcelable can read and set it directly.
         */
        String facebookFeeling;

        public String getFacebookFeeling()
        {
            return facebookFeeling;
        }

        /**
         * Returns this so calls can be chained.
         */
        public Custom setFacebookFeeling(String facebookFeeling)
        {
            this.facebookFeeling = facebookFeeling;
            return this;
        }
    }

    /**
     * If the move was created by an automatic or a manual user action.
     */
    String acquisition;

    /**
     * The name of the activity.
     */
    String activity;

    Double normenergy;

    Double power;

    Double normpower;

    String id;

    /**
     * The physical unit of the activity.
     */
    String unit;

    /**
     * Text describing the move.
     */
    String description;

    /**
     * The category of the activity.
     */
    String category;

    /**
     * The bounds of the move.
     */
    Bounds bounds;

    Weather weather;

    Double distance;
    /**
     * Stored as Double but exposed by getHeartRate as a truncated Integer.
     */
    Double heartRate;
    String originId;

    /**
     * Still written and read by the parcelable even though it is deprecated.
     */
    @Deprecated
    Integer steps;

    /**
     * The end time of the move.
     */
    String endTime;

    /**
     * The duration of the move.
     */
    Double duration;

    /**
     * Private; the parcelable reaches it through reflection, and only Builder.samples or a parcel
     * read sets it.
     */
    private List<MoveSplit> splits;

    Double energy;

    Integer tier;

    Subject subject;

    List<Tag> tags;

    /**
     * The type of the activity.
     */
    String type;

    /**
     * The title of the move.
     */
    String name;

    /**
     * The source of the move.
     */
    private String source;

    /**
     * A phrase describing the move.
     */
    String phrase;

    List<String> values;

    /**
     * The comments count associated to the move.
     */
    Integer commentCount;

    /**
     * The speed of the move.
     */
    Double speed;

    /**
     * Must be an Android Parcelable, since the parcelable writes it with writeParcelable.
     */
    Location location;

    @Deprecated
    EndLocation endLocation;

    Sharing sharing;

    /**
     * Not written by UserMove$$Parcelable, and read creates the move with new UserMove(), so a
     * parceled move comes back with 0 here.
     */
    transient Double pointsEarned = 0d;

    List<Link> links;

    Double descent;

    Custom custom;
    Double ascent;

    /**
     * The start time of the move.
     */
    String time;

    /**
     * The expiration time of the move.
     */
    String expirationTime;

    String key;
    List<Medium> media;

    Boolean valid;

    /**
     * Private; set through setCreator or reflectively when a parcel is read.
     */
    private Creator creator;

    String kind;

    Integer targetValue;

    private List<MoveSample> samples;

    private Client client;

    private List<Subject> companions;

    String modificationTime;

    public String getAcquisition()
    {
        return acquisition;
    }

    public String getAcquisitionString()
    {
        return Acquisition.getAcquisitionString(acquisition);
    }

    public String getActivity()
    {
        return activity;
    }

    public Double getAscent()
    {
        return ascent;
    }

    public Bounds getBounds()
    {
        return bounds;
    }

    public String getCategory()
    {
        return category;
    }

    public Client getClient()
    {
        return client;
    }

    /**
     * Joins the source and the localized acquisition label with " - ". For example, source "Watch"
     * with label "Manual" gives "Watch - Manual", an empty source gives just the label, and if
     * both are empty the result is "". The result is never null, because it starts from source or
     * "" and a null label is skipped.
     */
    @NonNull public String getCombinedSource()
    {
        String formattedSource;
        // This local shadows the field; it holds the localized label, not the raw value.
        String acquisition = getAcquisitionString();

        if (!TextUtils.isEmpty(source))
        {
            formattedSource = source;
        }
        else
        {
            formattedSource = "";
        }

        if (!TextUtils.isEmpty(acquisition))
        {
            if (!TextUtils.isEmpty(formattedSource))
            {
                formattedSource += " - ";
            }
            formattedSource += acquisition;
        }

        return formattedSource;
    }

    public Integer getCommentCount()
    {
        return commentCount;
    }

    public Creator getCreator()
    {
        return creator;
    }

    public Custom getCustom()
    {
        return custom;
    }

    public Double getDescent()
    {
        return descent;
    }

    public String getDescription()
    {
        return description;
    }

    public Double getDistance()
    {
        return distance;
    }

    public Double getDuration()
    {
        return duration;
    }

    @Deprecated public EndLocation getEndLocation()
    {
        return endLocation;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public Double getEnergy()
    {
        return energy;
    }

    public String getExpirationTime()
    {
        return expirationTime;
    }

    /**
     * intValue truncates toward zero, so 142.7 is returned as 142; null stays null.
     */
    public Integer getHeartRate()
    {
        if (heartRate == null)
        {
            return null;
        }

        return heartRate.intValue();
    }

    @ItemId public String getId()
    {
        return id;
    }

    public String getKey()
    {
        return key;
    }

    public String getKind()
    {
        return kind;
    }

    public List<Link> getLinks()
    {
        return links;
    }

    public Location getLocation()
    {
        return location;
    }

    @Override public List<Medium> getMedia()
    {
        return media;
    }

    @ItemModificationTime public String getModificationTime()
    {
        return modificationTime;
    }

    public String getName()
    {
        return name;
    }

    public Double getNormenergy()
    {
        return normenergy;
    }

    public Double getNormpower()
    {
        return normpower;
    }

    public String getOriginId()
    {
        return originId;
    }

    public String getPhrase()
    {
        return phrase;
    }

    /**
     * Non-null as long as setPointsEarned is given a non-null value, because the field starts at
     * 0.
     */
    @NonNull public Double getPointsEarned()
    {
        return pointsEarned;
    }

    public Double getPower()
    {
        return power;
    }

    /**
     * @return the samples for the {@link UserMove}. Could be null
     */
    @Nullable public List<MoveSample> getSamples()
    {
        return samples;
    }

    public Sharing getSharing()
    {
        return sharing;
    }

    public String getSource()
    {
        return source;
    }

    public Double getSpeed()
    {
        return speed;
    }

    @Nullable public List<MoveSplit> getSplits()
    {
        return splits;
    }

    @Deprecated public Integer getSteps()
    {
        return steps;
    }

    public Subject getSubject()
    {
        return subject;
    }

    @Nullable public List<Tag> getTags()
    {
        return tags;
    }

    public Integer getTargetValue()
    {
        return targetValue;
    }

    /**
     * Scans the media in order and, for each one with a non-empty format list, takes the THUMBNAIL
     * href, otherwise the IMAGE href, otherwise the href of its "self" link. Media without formats
     * add nothing and do not count toward the cap. For example, with media [no formats, thumbnail,
     * image only, thumbnail, thumbnail] the result is thumbnail1, image, thumbnail2, and the fifth
     * item is never visited. The returned list is new and empty when nothing qualifies.
     */
    @NonNull public List<String> getThreeImages()
    {
        List<String> threeImages = new ArrayList<>();
        // Runs before the emptiness check and receives the media field as it is, which may be
        // null.
        Format.removeSocialMedia(media);

        if (CommonUtils.isNotEmptyCollection(media))
        {
            // Stops at the end of the list or as soon as MAX_THUMBNAILS_COUNT URLs are collected,
            // whichever comes first.
            for (int i = 0; i < media.size() && threeImages.size() < MAX_THUMBNAILS_COUNT; i++)
            {
                List<Format> formats = media.get(i).getFormats();
                if (!CommonUtils.isNullOrEmptyCollection(formats))
                {
                    Format thumbnailFormat = Format.getFormatByType(formats, Format.Type.THUMBNAIL);
                    Format imageFormat = Format.getFormatByType(formats, Format.Type.IMAGE);
                    String imageUrl;
                    if (thumbnailFormat != null)
                    {
                        imageUrl = thumbnailFormat.getHref();
                    }
                    else if (imageFormat != null)
                    {
                        imageUrl = imageFormat.getHref();
                    }
                    else
                    {
                        imageUrl = LinkUtils.findHref(media.get(i).getLinks(), "self");
                    }
                    threeImages.add(imageUrl);
                }
            }
        }
        return threeImages;
    }

    public Integer getTier()
    {
        return tier;
    }

    @ItemCreationTime public String getTime()
    {
        return time;
    }

    public String getType()
    {
        return type;
    }

    public String getUnit()
    {
        return unit;
    }

    @ItemValid public Boolean getValid()
    {
        return valid;
    }

    public List<String> getValues()
    {
        return values;
    }

    public Weather getWeather()
    {
        return weather;
    }

    public boolean hasSubject()
    {
        return subject != null;
    }

    public void setClient(Client client)
    {
        this.client = client;
    }

    /**
     * The int parameter is boxed on assignment, so this setter cannot set the count back to null;
     * Builder.commentCount can.
     */
    public void setCommentCount(int count)
    {
        commentCount = count;
    }

    public void setCreator(Creator creator)
    {
        this.creator = creator;
    }

    /**
     * Precondition: heartRate must not be null, because doubleValue is called on it without a
     * check; Builder.averageHeartRate is the path that accepts null.
     */
    public void setHeartRate(Integer heartRate)
    {
        this.heartRate = heartRate.doubleValue();
    }

    /**
     * Keeps getPointsEarned's non-null contract as long as callers honour the annotation.
     */
    public void setPointsEarned(@NonNull Double pointsEarned)
    {
        this.pointsEarned = pointsEarned;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    @Override public String toString()
    {
        // Includes only activity, id and location.
        return "UserMove{" + "activity='" + activity + '\'' + ", id='" + id + '\'' + ", location=" + location + '}';
    }

    /**
     * The constructor creates one UserMove and every method writes straight into it. build returns
     * that same instance, not a copy, so calling build twice gives the same object, and setters
     * called after build change a move that has already been returned.
     */
    public static class Builder
    {

        private UserMove toBuild;

        public Builder()
        {
            toBuild = new UserMove();
        }

        public Builder acquisition(String acquisition)
        {
            toBuild.acquisition = acquisition;
            return this;
        }

        public Builder activity(String activity)
        {
            toBuild.activity = activity;
            return this;
        }

        public Builder ascent(Double ascent)
        {
            toBuild.ascent = ascent;
            return this;
        }

        /**
         * Converts the value to the stored Double: null stays null and 140 becomes 140.0.
         */
        public Builder averageHeartRate(Integer heartRate)
        {
            toBuild.heartRate = heartRate == null ? null : heartRate.doubleValue();
            return this;
        }

        public Builder bounds(Bounds bounds)
        {
            toBuild.bounds = bounds;
            return this;
        }

        public UserMove build()
        {
            return toBuild;
        }

        public Builder category(String category)
        {
            toBuild.category = category;
            return this;
        }

        public Builder commentCount(Integer count)
        {
            toBuild.commentCount = count;
            return this;
        }

        public Builder custom(Custom custom)
        {
            toBuild.custom = custom;
            return this;
        }

        public Builder descent(Double descent)
        {
            toBuild.descent = descent;
            return this;
        }

        public Builder description(String description)
        {
            toBuild.description = description;
            return this;
        }

        public Builder distance(Double distance)
        {
            toBuild.distance = distance;
            return this;
        }

        public Builder duration(Double duration)
        {
            toBuild.duration = duration;
            return this;
        }

        public Builder endLocation(EndLocation endLocation)
        {
            toBuild.endLocation = endLocation;
            return this;
        }

        public Builder endTime(String endTime)
        {
            toBuild.endTime = endTime;
            return this;
        }

        public Builder energy(Double energy)
        {
            toBuild.energy = energy;
            return this;
        }

        public Builder expirationTime(String expirationTime)
        {
            toBuild.expirationTime = expirationTime;
            return this;
        }

        public Builder id(String id)
        {
            toBuild.id = id;
            return this;
        }

        public Builder key(String key)
        {
            toBuild.key = key;
            return this;
        }

        public Builder kind(String kind)
        {
            toBuild.kind = kind;
            return this;
        }

        public Builder links(List<Link> links)
        {
            toBuild.links = links;
            return this;
        }

        public Builder location(Location location)
        {
            toBuild.location = location;
            return this;
        }

        public Builder media(List<Medium> media)
        {
            toBuild.media = media;
            return this;
        }

        public Builder modificationTime(String modificationTime)
        {
            toBuild.modificationTime = modificationTime;
            return this;
        }

        public Builder name(String name)
        {
            toBuild.name = name;
            return this;
        }

        public Builder normenergy(Double normenergy)
        {
            toBuild.normenergy = normenergy;
            return this;
        }

        public Builder normpower(Double normpower)
        {
            toBuild.normpower = normpower;
            return this;
        }

        public Builder phrase(String phrase)
        {
            toBuild.phrase = phrase;
            return this;
        }

        public Builder power(Double power)
        {
            toBuild.power = power;
            return this;
        }

        public Builder samples(List<MoveSample> samples)
        {
            toBuild.samples = samples;
            return this;
        }

        public Builder sharing(Sharing sharing)
        {
            toBuild.sharing = sharing;
            return this;
        }

        public Builder source(String source)
        {
            toBuild.source = source;
            return this;
        }

        public Builder speed(Double speed)
        {
            toBuild.speed = speed;
            return this;
        }

        public Builder steps(Integer steps)
        {
            toBuild.steps = steps;
            return this;
        }

        public Builder subject(Subject subject)
        {
            toBuild.subject = subject;
            return this;
        }

        public Builder targetValue(Integer targetValue)
        {
            toBuild.targetValue = targetValue;
            return this;
        }

        public Builder tier(Integer tier)
        {
            toBuild.tier = tier;
            return this;
        }

        public Builder time(String time)
        {
            toBuild.time = time;
            return this;
        }

        public Builder type(String type)
        {
            toBuild.type = type;
            return this;
        }

        public Builder unit(String unit)
        {
            toBuild.unit = unit;
            return this;
        }

        public Builder valid(Boolean valid)
        {
            toBuild.valid = valid;
            return this;
        }

        public Builder values(List<String> values)
        {
            toBuild.values = values;
            return this;
        }

        public Builder weather(Weather weather)
        {
            toBuild.weather = weather;
            return this;
        }

    }

}
