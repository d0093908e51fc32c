/*
 * Converts a UserMove to and from an Android Parcel by writing every field in a fixed order and
 * reading the fields back in that same order. The static write and read both take an
 * IdentityCollection and pass it down to the write and read helpers of nested types. An object
 * that is already registered in that context is written as its integer key alone, and on read a
 * known key returns the instance that was already built. Nullable boxed numbers and lists are
 * preceded by a marker int: -1 for null, otherwise 1 or the list size. The CREATOR and
 * writeToParcel entry points each start with a fresh context, and the instance only wraps a move
 * and returns it through getParcel.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.custom.Client;
import com.ralnoto.tracker.legacy.model.beans.custom.Client$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserMove$$Parcelable implements Parcelable, ParcelWrapper<UserMove> {
    /**
     * The move this wrapper writes, or the one CREATOR rebuilt from a parcel.
     */
    private UserMove userMove;

    /**
     * Android finds this static field to rebuild wrappers; each createFromParcel call gets its own
     * IdentityCollection, so identity keys are only matched within a single top-level read.
     */
    public static final Parcelable.Creator<UserMove$$Parcelable> CREATOR = new Parcelable.Creator<UserMove$$Parcelable>() {
        @Override
        public UserMove$$Parcelable createFromParcel(Parcel parcel) {
            return new UserMove$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UserMove$$Parcelable[] newArray(int size) {
            return new UserMove$$Parcelable[size];
        }
    };

    public UserMove$$Parcelable(UserMove userMove) {
        this.userMove = userMove;
    }

    @Override
    public UserMove getParcel() {
        return userMove;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new context per top-level write keeps keys scoped to this parcel, matching the fresh
        // context that createFromParcel uses on the reading side.
        write(userMove, parcel, flags, new IdentityCollection());
    }

    /**
     * The first int is always an identity key. If getKey finds the move already registered, only
     * that key is written and all fields are skipped, so a repeated reference costs one int.
     * Otherwise put registers the move and returns its new key, and the fields follow in exactly
     * the order read consumes them. Adding, removing or reordering a field here without the same
     * change in read misaligns every later value.
     */
    public static void write(UserMove move, Parcel parcel, int flags, IdentityCollection context) {
        int identity = context.getKey(move);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(context.put(move));
            // splits is private in UserMove, so it is read through InjectionUtil reflection;
            // source, companions, client, creator and samples are handled the same way. The field
            // is fetched again for the size and again for the loop.
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "splits") == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                // An empty non-null list writes size 0 and no items, so read returns an empty
                // list, not null.
                parcel.writeInt(((List<MoveSplit>) InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "splits")).size());
                for (MoveSplit moveSplit : (List<MoveSplit>) InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "splits")) {
                    MoveSplit$$Parcelable.write(moveSplit, parcel, flags, context);
                }
            }
            // writeString carries null itself, so strings need no marker int.
            parcel.writeString(move.activity);
            // Boxed Double: -1 for null, otherwise 1 followed by the value; a distance of 5.2
            // writes 1 and then 5.2.
            if (move.distance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.distance);
            }
            // Nested objects are written by their own static write, with the same flags and
            // context passed down, so every object in the tree shares one key space with this
            // move.
            Subject$$Parcelable.write(move.subject, parcel, flags, context);
            if (move.values == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                parcel.writeInt(move.values.size());
                for (String s : move.values) {
                    parcel.writeString(s);
                }
            }
            parcel.writeString(move.description);
            if (move.media == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                parcel.writeInt(move.media.size());
                for (Medium medium : move.media) {
                    Medium$$Parcelable.write(medium, parcel, flags, context);
                }
            }
            parcel.writeString((String) InjectionUtil.getField(String.class, UserMove.class, move, "source"));
            parcel.writeString(move.type);
            if (move.speed == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.speed);
            }
            if (move.duration == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.duration);
            }
            // Boolean: marker first, then 1 for true or 0 for false.
            if (move.valid == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(move.valid ? 1 : 0);
            }
            if (move.ascent == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.ascent);
            }
            parcel.writeString(move.originId);
            // Boxed Integer uses the same marker, followed by writeInt.
            if (move.tier == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(move.tier);
            }
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "companions") == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                parcel.writeInt(((List<Subject>) InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "companions")).size());
                for (Subject subject : (List<Subject>) InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "companions")) {
                    Subject$$Parcelable.write(subject, parcel, flags, context);
                }
            }
            parcel.writeString(move.modificationTime);
            Weather$$Parcelable.write(move.weather, parcel, flags, context);
            if (move.targetValue == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(move.targetValue);
            }
            // The reflected value comes back untyped and is cast before it is passed to the nested
            // writer.
            Client$$Parcelable.write((Client) InjectionUtil.getField(Client.class, UserMove.class, move, "client"), parcel, flags, context);
            if (move.links == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                parcel.writeInt(move.links.size());
                for (Link link : move.links) {
                    Link$$Parcelable.write(link, parcel, flags, context);
                }
            }
            parcel.writeString(move.acquisition);
            parcel.writeString(move.id);
            if (move.normenergy == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.normenergy);
            }
            if (move.power == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.power);
            }
            EndLocation$$Parcelable.write(move.endLocation, parcel, flags, context);
            parcel.writeString(move.key);
            if (move.energy == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.energy);
            }
            // Creator is fully qualified because inside a Parcelable implementation the simple
            // name Creator resolves to the inherited Parcelable.Creator type.
            Creator$$Parcelable.write((com.ralnoto.tracker.legacy.model.beans.custom.Creator) InjectionUtil.getField(com.ralnoto.tracker.legacy.model.beans.custom.Creator.class,
                    UserMove.class, move, "creator"), parcel, flags, context);
            parcel.writeString(move.kind);
            if (move.normpower == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.normpower);
            }
            UserMove$Custom$$Parcelable.write(move.custom, parcel, flags, context);
            Sharing$$Parcelable.write(move.sharing, parcel, flags, context);
            if (move.steps == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(move.steps);
            }
            if (InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "samples") == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                parcel.writeInt(((List<MoveSample>) InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "samples")).size());
                for (MoveSample moveSample : (List<MoveSample>) InjectionUtil.getField(new InjectionUtil.GenericType(), UserMove.class, move, "samples")) {
                    MoveSample$$Parcelable.write(moveSample, parcel, flags, context);
                }
            }
            if (move.commentCount == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(move.commentCount);
            }
            if (move.tags == null) {
                parcel.writeInt(-1); // write -1 for null list
            } else {
                parcel.writeInt(move.tags.size());
                for (Tag tag : move.tags) {
                    Tag$$Parcelable.write(tag, parcel, flags, context);
                }
            }
            if (move.descent == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.descent);
            }
            parcel.writeString(move.unit);
            if (move.heartRate == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(move.heartRate);
            }
            parcel.writeString(move.phrase);
            parcel.writeString(move.expirationTime);
            Bounds$$Parcelable.write(move.bounds, parcel, flags, context);
            parcel.writeString(move.name);
            // location goes through writeParcelable, which stores its class name along with it, so
            // Location must itself be a Parcelable; read uses this class's loader to resolve it.
            parcel.writeParcelable(move.location, flags);
            parcel.writeString(move.endTime);
            parcel.writeString(move.time);
            // category is the last value written; read must end with it as well.
            parcel.writeString(move.category);
        }
    }

    /**
     * Reads the identity key. If the context already holds that key, the stored instance is
     * returned and no fields are read. Otherwise a slot is reserved and an empty move is stored
     * there before any field is read, so a nested object that refers back to this move gets this
     * same instance. The fields are then read in write order, and at the end the move is also
     * stored under the key taken from the parcel.
     */
    public static UserMove read(Parcel parcel, IdentityCollection context) {
        int identity = parcel.readInt();
        if (context.containsKey(identity)) {
            // A key that is still only reserved refers to an object whose construction has not
            // finished, so reading cannot go on.
            if (context.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserMove) context.get(identity);
        }
        int index = context.reserve();
        final UserMove move = new UserMove();
        context.put(index, move);
        // A negative size means the list was null; size 0 gives an empty list. The list is
        // allocated at the exact count.
        int splitsSize = parcel.readInt();
        List<MoveSplit> splits;
        if (splitsSize < 0) {
            splits = null;
        } else {
            splits = new ArrayList<>(splitsSize);
            for (int i = 0; i < splitsSize; i++) {
                splits.add(MoveSplit$$Parcelable.read(parcel, context));
            }
        }
        // Set reflectively because the field is private.
        InjectionUtil.setField(UserMove.class, move, "splits", splits);
        move.activity = parcel.readString();
        Double distance = null;
        // The marker is always consumed, but the double only when the marker is not negative,
        // which keeps the read position aligned with what write produced.
        if (parcel.readInt() < 0) {
            distance = null;
        } else {
            distance = parcel.readDouble();
        }
        move.distance = distance;
        move.subject = Subject$$Parcelable.read(parcel, context);
        int valuesSize = parcel.readInt();
        List<String> values;
        if (valuesSize < 0) {
            values = null;
        } else {
            values = new ArrayList<>(valuesSize);
            for (int i2 = 0; i2 < valuesSize; i2++) {
                values.add(parcel.readString());
            }
        }
        move.values = values;
        move.description = parcel.readString();
        int mediaSize = parcel.readInt();
        List<Medium> media;
        if (mediaSize < 0) {
            media = null;
        } else {
            media = new ArrayList<>(mediaSize);
            for (int i3 = 0; i3 < mediaSize; i3++) {
                media.add(Medium$$Parcelable.read(parcel, context));
            }
        }
        move.media = media;
        InjectionUtil.setField(UserMove.class, move, "source", parcel.readString());
        move.type = parcel.readString();
        Double speed = null;
        if (parcel.readInt() < 0) {
            speed = null;
        } else {
            speed = parcel.readDouble();
        }
        move.speed = speed;
        Double duration = null;
        if (parcel.readInt() < 0) {
            duration = null;
        } else {
            duration = parcel.readDouble();
        }
        move.duration = duration;
        Boolean valid = null;
        if (parcel.readInt() < 0) {
            valid = null;
        } else {
            // true only when the stored int is exactly 1; any other non-marker value gives false.
            valid = parcel.readInt() == 1;
        }
        move.valid = valid;
        Double ascent = null;
        if (parcel.readInt() < 0) {
            ascent = null;
        } else {
            ascent = parcel.readDouble();
        }
        move.ascent = ascent;
        move.originId = parcel.readString();
        Integer tier = null;
        if (parcel.readInt() < 0) {
            tier = null;
        } else {
            tier = parcel.readInt();
        }
        move.tier = tier;
        int companionsSize = parcel.readInt();
        List<Subject> companions;
        if (companionsSize < 0) {
            companions = null;
        } else {
            companions = new ArrayList<>(companionsSize);
            for (int i4 = 0; i4 < companionsSize; i4++) {
                companions.add(Subject$$Parcelable.read(parcel, context));
            }
        }
        InjectionUtil.setField(UserMove.class, move, "companions", companions);
        move.modificationTime = parcel.readString();
        move.weather = Weather$$Parcelable.read(parcel, context);
        Integer targetValue = null;
        if (parcel.readInt() < 0) {
            targetValue = null;
        } else {
            targetValue = parcel.readInt();
        }
        move.targetValue = targetValue;
        InjectionUtil.setField(UserMove.class, move, "client", Client$$Parcelable.read(parcel, context));
        int linksSize = parcel.readInt();
        List<Link> links;
        if (linksSize < 0) {
            links = null;
        } else {
            links = new ArrayList<>(linksSize);
            for (int i5 = 0; i5 < linksSize; i5++) {
                links.add(Link$$Parcelable.read(parcel, context));
            }
        }
        move.links = links;
        move.acquisition = parcel.readString();
        move.id = parcel.readString();
        Double normenergy = null;
        if (parcel.readInt() < 0) {
            normenergy = null;
        } else {
            normenergy = parcel.readDouble();
        }
        move.normenergy = normenergy;
        Double power = null;
        if (parcel.readInt() < 0) {
            power = null;
        } else {
            power = parcel.readDouble();
        }
        move.power = power;
        move.endLocation = EndLocation$$Parcelable.read(parcel, context);
        move.key = parcel.readString();
        Double energy = null;
        if (parcel.readInt() < 0) {
            energy = null;
        } else {
            energy = parcel.readDouble();
        }
        move.energy = energy;
        InjectionUtil.setField(UserMove.class, move, "creator", Creator$$Parcelable.read(parcel, context));
        move.kind = parcel.readString();
        Double normpower = null;
        if (parcel.readInt() < 0) {
            normpower = null;
        } else {
            normpower = parcel.readDouble();
        }
        move.normpower = normpower;
        move.custom = UserMove$Custom$$Parcelable.read(parcel, context);
        move.sharing = Sharing$$Parcelable.read(parcel, context);
        Integer steps = null;
        if (parcel.readInt() < 0) {
            steps = null;
        } else {
            steps = parcel.readInt();
        }
        move.steps = steps;
        int samplesSize = parcel.readInt();
        List<MoveSample> samples;
        if (samplesSize < 0) {
            samples = null;
        } else {
            samples = new ArrayList<>(samplesSize);
            for (int i6 = 0; i6 < samplesSize; i6++) {
                samples.add(MoveSample$$Parcelable.read(parcel, context));
            }
        }
        InjectionUtil.setField(UserMove.class, move, "samples", samples);
        Integer commentCount = null;
        if (parcel.readInt() < 0) {
            commentCount = null;
        } else {
            commentCount = parcel.readInt();
        }
        move.commentCount = commentCount;
        int tagsSize = parcel.readInt();
        List<Tag> tags;
        if (tagsSize < 0) {
            tags = null;
        } else {
            tags = new ArrayList<>(tagsSize);
            for (int i7 = 0; i7 < tagsSize; i7++) {
                tags.add(Tag$$Parcelable.read(parcel, context));
            }
        }
        move.tags = tags;
        Double descent = null;
        if (parcel.readInt() < 0) {
            descent = null;
        } else {
            descent = parcel.readDouble();
        }
        move.descent = descent;
        move.unit = parcel.readString();
        Double heartRate = null;
        if (parcel.readInt() < 0) {
            heartRate = null;
        } else {
            heartRate = parcel.readDouble();
        }
        move.heartRate = heartRate;
        move.phrase = parcel.readString();
        move.expirationTime = parcel.readString();
        move.bounds = Bounds$$Parcelable.read(parcel, context);
        move.name = parcel.readString();
        // The class loader of this wrapper is used to resolve the Location class named in the
        // parcel.
        move.location = (Location) parcel.readParcelable(UserMove$$Parcelable.class.getClassLoader());
        move.endTime = parcel.readString();
        move.time = parcel.readString();
        move.category = parcel.readString();
        // Also records the move under the key from the parcel, so later references to that key
        // return this instance.
        context.put(identity, move);
        return move;
    }

    @Override
    public int describeContents() {
        // 0 reports no special contents, such as file descriptors, in the parcel.
        return 0;
    }
}
