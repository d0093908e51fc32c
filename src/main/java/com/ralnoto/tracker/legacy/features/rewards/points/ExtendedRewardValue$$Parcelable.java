/*
 * Lets an ExtendedRewardValue travel through an Android Parcel by writing and reading its fields
 * with InjectionUtil reflection. write and read walk the fields in one fixed order: three point
 * percentages, the sleep earnings list, total points, the activity earnings list, the
 * weight-tracked flag and the coach percentage. read has to match write exactly. An
 * IdentityCollection shared across one whole write or read means an instance met again is written
 * only as its int key. Nested Earnings go through Earnings$$Parcelable with that same collection.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.Earnings$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ExtendedRewardValue$$Parcelable implements Parcelable, ParcelWrapper<ExtendedRewardValue> {
  /**
   * The wrapped value, exactly as given to the constructor.
   */
  private ExtendedRewardValue extendedRewardValue;

  /**
   * Android finds this static field by the name CREATOR to rebuild the wrapper, and each rebuild
   * starts with an empty identity collection.
   */
  public static final Parcelable.Creator<ExtendedRewardValue$$Parcelable> CREATOR = new Creator<ExtendedRewardValue$$Parcelable>() {
    @Override
    public ExtendedRewardValue$$Parcelable createFromParcel(Parcel parcel) {
      return new ExtendedRewardValue$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ExtendedRewardValue$$Parcelable[] newArray(int size) {
      // The array comes back filled with nulls.
      return new ExtendedRewardValue$$Parcelable[size];
    }
  };

  public ExtendedRewardValue$$Parcelable(ExtendedRewardValue value) {
    extendedRewardValue = value;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A fresh collection here scopes identity keys to this single top-level write.
    write(extendedRewardValue, parcel, flags, new IdentityCollection());
  }

  public static void write(ExtendedRewardValue value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an instance not yet written in this parcel.
    int identity = identityMap.getKey(value);
    if (identity != -1) {
      // Already written: only its identity key goes into the parcel
      parcel.writeInt(identity);
    } else {
      // The new key is written before the fields because read takes the key first to decide
      // between a back-reference and a full record.
      int newIdentity = identityMap.put(value);
      parcel.writeInt(newIdentity);
      // Each field is unboxed from the reflected value, so these primitive fields must hold a
      // value, and their order fixes the layout that read expects.
      parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, ExtendedRewardValue.class, value, "totalBodyPointsPct")).intValue());
      parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, ExtendedRewardValue.class, value, "totalLifestylePointsPct")).intValue());
      parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, ExtendedRewardValue.class, value, "totalMindPointsPct")).intValue());
      // A null list is written as size -1
      if (InjectionUtil.getField(new InjectionUtil.GenericType(), ExtendedRewardValue.class, value, "sleepEarnings") == null) {
        parcel.writeInt(-1);
      } else {
        // The size comes first, then each element in full; for example, a two-item list writes 2
        // followed by two Earnings records.
        parcel.writeInt(((List)InjectionUtil.getField(new InjectionUtil.GenericType(), ExtendedRewardValue.class, value, "sleepEarnings")).size());
        for (Earnings earnings : (List<Earnings>)InjectionUtil.getField(new InjectionUtil.GenericType(), ExtendedRewardValue.class, value, "sleepEarnings")) {
          Earnings$$Parcelable.write(earnings, parcel, flags, identityMap);
        }
      }

      parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, ExtendedRewardValue.class, value, "totalPoints")).intValue());
      // Same convention as sleepEarnings, with null written as -1.
      if (InjectionUtil.getField(new InjectionUtil.GenericType(), ExtendedRewardValue.class, value, "activityEarnings") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(((List)InjectionUtil.getField(new InjectionUtil.GenericType(), ExtendedRewardValue.class, value, "activityEarnings")).size());
        for (Earnings earnings : (List<Earnings>)InjectionUtil.getField(new InjectionUtil.GenericType(), ExtendedRewardValue.class, value, "activityEarnings")) {
          Earnings$$Parcelable.write(earnings, parcel, flags, identityMap);
        }
      }

      // The boolean is stored as an int, 1 for true and 0 for false.
      parcel.writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, ExtendedRewardValue.class, value, "isCurrentWeightTracked")).booleanValue() ? 1 : 0);
      parcel.writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, ExtendedRewardValue.class, value, "totalCoachPointsPct")).intValue());
    }
  }

  /**
   * Reads one value in the layout that write produces, using identityMap to resolve keys seen
   * earlier in the same parcel.
   */
  public static ExtendedRewardValue read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known key means the instance was already built, so no field data follows for it.
    if (identityMap.containsKey(identity)) {
      // A key that is still reserved belongs to an object under construction, so resolving it
      // would mean a reference cycle, and reading stops.
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (ExtendedRewardValue) identityMap.get(identity);
    }
    ExtendedRewardValue value;
    int sleepEarningsSize;
    int activityEarningsSize;
    List<Earnings> activityEarnings;
    List<Earnings> sleepEarnings;
    // The new instance is registered under a reserved key before its fields are read.
    int reservation = identityMap.reserve();
    value = new ExtendedRewardValue();
    identityMap.put(reservation, value);
    InjectionUtil.setField(ExtendedRewardValue.class, value, "totalBodyPointsPct", parcel.readInt());
    InjectionUtil.setField(ExtendedRewardValue.class, value, "totalLifestylePointsPct", parcel.readInt());
    InjectionUtil.setField(ExtendedRewardValue.class, value, "totalMindPointsPct", parcel.readInt());
    sleepEarningsSize = parcel.readInt();
    // A negative size restores null, while 0 gives an empty list, so null and empty survive the
    // round trip as different values.
    if (sleepEarningsSize < 0) {
      sleepEarnings = null;
    } else {
      sleepEarnings = new ArrayList<Earnings>(sleepEarningsSize);
      for (int i = 0; i < sleepEarningsSize; i++) {
        sleepEarnings.add(Earnings$$Parcelable.read(parcel, identityMap));
      }
    }
    InjectionUtil.setField(ExtendedRewardValue.class, value, "sleepEarnings", sleepEarnings);
    InjectionUtil.setField(ExtendedRewardValue.class, value, "totalPoints", parcel.readInt());
    activityEarningsSize = parcel.readInt();
    if (activityEarningsSize < 0) {
      activityEarnings = null;
    } else {
      activityEarnings = new ArrayList<Earnings>(activityEarningsSize);
      for (int i = 0; i < activityEarningsSize; i++) {
        activityEarnings.add(Earnings$$Parcelable.read(parcel, identityMap));
      }
    }
    InjectionUtil.setField(ExtendedRewardValue.class, value, "activityEarnings", activityEarnings);
    int weightTrackedFlag = parcel.readInt();
    boolean isCurrentWeightTracked = false;
    // Any stored value other than 1 reads back as false.
    if (weightTrackedFlag == 1) {
      isCurrentWeightTracked = true;
    }
    InjectionUtil.setField(ExtendedRewardValue.class, value, "isCurrentWeightTracked", isCurrentWeightTracked);
    InjectionUtil.setField(ExtendedRewardValue.class, value, "totalCoachPointsPct", parcel.readInt());
    // Also recorded under the key read from the parcel, so later occurrences of that key return
    // this same instance.
    identityMap.put(identity, value);
    return value;
  }

  @Override
  public int describeContents() {
    // 0 reports that no special objects such as file descriptors are inside.
    return 0;
  }

  @Override
  public ExtendedRewardValue getParcel() {
    // Hands back the wrapped or rebuilt value.
    return extendedRewardValue;
  }
}
