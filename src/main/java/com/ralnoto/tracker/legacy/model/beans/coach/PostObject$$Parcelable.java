/*
 * Turns a PostObject into an Android Parcel and back. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and hand it to the static write and read. Those methods share it with the
 * Format, Optimization and UserMove wrappers, so an instance met twice is written once and later
 * referenced by its key. Adding or moving a field means changing write and read at the same point.
 */
package com.ralnoto.tracker.legacy.model.beans.coach;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Format$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Optimization$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMove$$Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for PostObject, the object of a feed post. write and read walk the fields in
 * one fixed order: the identity int, the inherited move (written by UserMove$$Parcelable in its
 * own identity scope), then the post object's own fields. Boxed values and lists carry a presence
 * int (-1 for null).
 */
public class PostObject$$Parcelable implements Parcelable, ParcelWrapper<PostObject> {
    private PostObject postObject;

    public static final Parcelable.Creator<PostObject$$Parcelable> CREATOR = new Parcelable.Creator<PostObject$$Parcelable>() {
        @Override
        public PostObject$$Parcelable createFromParcel(Parcel parcel) {
            // A new identity context per read matches the fresh one writeToParcel used, so keys
            // resolve only within one pass.
            return new PostObject$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public PostObject$$Parcelable[] newArray(int size) {
            return new PostObject$$Parcelable[size];
        }
    };

    public PostObject$$Parcelable(PostObject postObject) {
        this.postObject = postObject;
    }

    @Override
    public PostObject getParcel() {
        return postObject;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(postObject, parcel, flags, new IdentityCollection());
    }

    public static void write(PostObject post, Parcel parcel, int flags, IdentityCollection context) {
        // getKey gives -1 for a post not yet seen; any other key means it was written earlier in
        // this pass, so only that key goes out.
        int identity = context.getKey(post);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Registers the post before its fields, so a later reference to it, even a nested one,
        // writes just its key.
        parcel.writeInt(context.put(post));
        // The inherited fields: a context of its own, since this same instance is already known
        // to the shared one.
        UserMove$$Parcelable.write(post, parcel, flags, new IdentityCollection());
        parcel.writeString(post.achievement);
        parcel.writeString(post.earnedTime);
        writeDouble(parcel, post.pointsEarned);
        // The nested move shares the outer context, so an instance already written elsewhere in
        // this pass is written as its key only.
        UserMove$$Parcelable.write(post.innerObject, parcel, flags, context);
        // The size doubles as the presence int: -1 for a null list, otherwise the count, so an
        // empty list (0) comes back empty, not null.
        if (post.formats == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(post.formats.size());
            for (Format format : post.formats) {
                Format$$Parcelable.write(format, parcel, flags, context);
            }
        }
        parcel.writeString(post.decision);
        parcel.writeString(post.classification);
        parcel.writeString(post.collection);
        if (post.conditions == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(post.conditions.size());
            for (Condition condition : post.conditions) {
                // Each element has its own marker: -1 for null, or 1 followed by its data. Two
                // conditions with the second null give 2, 1, field, value count, values, then -1.
                if (condition == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeString(condition.getField());
                    List<String> values = condition.getValues();
                    if (values == null) {
                        parcel.writeInt(-1);
                    } else {
                        parcel.writeInt(values.size());
                        for (String value : values) {
                            parcel.writeString(value);
                        }
                    }
                }
            }
        }
        if (post.aggregates == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(post.aggregates.size());
            for (Aggregate aggregate : post.aggregates) {
                if (aggregate == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeString(aggregate.getField());
                    parcel.writeString(aggregate.getParticipantOperator());
                    writeDouble(parcel, aggregate.getParticipantThreshold());
                    parcel.writeString(aggregate.getTeamOperator());
                    writeDouble(parcel, aggregate.getTeamThreshold());
                    Optimization$$Parcelable.write(aggregate.getOptimization(), parcel, flags, context);
                }
            }
        }
        // A present Boolean takes two ints, the marker 1 and then 1 or 0; null takes one int, -1.
        if (post.hasTeams == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(post.hasTeams ? 1 : 0);
        }
        writeInteger(parcel, post.participantsCount);
        writeInteger(parcel, post.teamCount);
        parcel.writeString(post.startTime);
    }

    /**
     * Mirrors write and consumes values in exactly the order write produced them.
     */
    public static PostObject read(Parcel parcel, IdentityCollection context) {
        // A known key means this post was built earlier from the same parcel; a key still reserved
        // means it is being built, which only an instance loop produces.
        int identity = parcel.readInt();
        if (context.containsKey(identity)) {
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PostObject) context.get(identity);
        }
        // The empty post is registered before its fields are read, so a nested reference to it
        // finds this instance instead of starting another.
        int reservation = context.reserve();
        PostObject post = new PostObject();
        context.put(reservation, post);
        // Uses its own context, as write did, so the keys of the inherited block line up; the move
        // read there is then copied into the post.
        copyMoveFields(UserMove$$Parcelable.read(parcel, new IdentityCollection()), post);
        post.achievement = parcel.readString();
        post.earnedTime = parcel.readString();
        post.pointsEarned = readDouble(parcel);
        post.innerObject = UserMove$$Parcelable.read(parcel, context);
        int formatCount = parcel.readInt();
        if (formatCount >= 0) {
            post.formats = new ArrayList<Format>(formatCount);
            for (int i = 0; i < formatCount; i++) {
                post.formats.add(Format$$Parcelable.read(parcel, context));
            }
        }
        post.decision = parcel.readString();
        post.classification = parcel.readString();
        post.collection = parcel.readString();
        int conditionCount = parcel.readInt();
        if (conditionCount >= 0) {
            post.conditions = new ArrayList<Condition>(conditionCount);
            for (int i = 0; i < conditionCount; i++) {
                Condition condition = null;
                // write emits 1 for a present element and -1 for null, so any non-negative marker
                // means data follows.
                if (parcel.readInt() >= 0) {
                    condition = new Condition();
                    condition.setField(parcel.readString());
                    int valueCount = parcel.readInt();
                    if (valueCount >= 0) {
                        List<String> values = new ArrayList<String>(valueCount);
                        for (int j = 0; j < valueCount; j++) {
                            values.add(parcel.readString());
                        }
                        condition.setValues(values);
                    }
                }
                post.conditions.add(condition);
            }
        }
        int aggregateCount = parcel.readInt();
        if (aggregateCount >= 0) {
            post.aggregates = new ArrayList<Aggregate>(aggregateCount);
            for (int i = 0; i < aggregateCount; i++) {
                Aggregate aggregate = null;
                if (parcel.readInt() >= 0) {
                    aggregate = new Aggregate();
                    aggregate.setField(parcel.readString());
                    aggregate.setParticipantOperator(parcel.readString());
                    aggregate.setParticipantThreshold(readDouble(parcel));
                    aggregate.setTeamOperator(parcel.readString());
                    aggregate.setTeamThreshold(readDouble(parcel));
                    aggregate.setOptimization(Optimization$$Parcelable.read(parcel, context));
                }
                post.aggregates.add(aggregate);
            }
        }
        // The first readInt is the marker; the second, read only when the marker is non-negative,
        // is the 1 or 0 value. For null only one int is consumed, as write produced.
        post.hasTeams = parcel.readInt() < 0 ? null : parcel.readInt() == 1;
        post.participantsCount = readInteger(parcel);
        post.teamCount = readInteger(parcel);
        post.startTime = parcel.readString();
        // Stores the finished post under the key read from the parcel, so later references with
        // that key return this instance.
        context.put(identity, post);
        return post;
    }

    /**
     * Copies every instance field that PostObject inherits from UserMove.
     */
    private static void copyMoveFields(UserMove from, PostObject to) {
        // A null inherited block leaves the post's inherited fields at their defaults.
        if (from == null) {
            return;
        }
        try {
            // Walks only fields declared by UserMove itself, skipping statics; setAccessible lets
            // non-public fields be read and set.
            for (Field field : UserMove.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new ParcelerRuntimeException("Unable to copy the fields of UserMove", e);
        }
    }

    /**
     * Encodes a nullable Double as -1, or as 1 followed by the value: 2.5 becomes 1, 2.5.
     */
    private static void writeDouble(Parcel parcel, Double value) {
        if (value == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value);
        }
    }

    /**
     * The value is read only after a non-negative marker, so null consumes exactly the one int
     * writeDouble wrote.
     */
    private static Double readDouble(Parcel parcel) {
        return parcel.readInt() < 0 ? null : parcel.readDouble();
    }

    /**
     * Same scheme for Integer: null is the single int -1, a value such as 7 is 1 then 7.
     */
    private static void writeInteger(Parcel parcel, Integer value) {
        if (value == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(value);
        }
    }

    private static Integer readInteger(Parcel parcel) {
        return parcel.readInt() < 0 ? null : parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
