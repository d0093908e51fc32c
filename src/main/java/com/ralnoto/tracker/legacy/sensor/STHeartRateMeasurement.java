/*
 * Immutable heart-rate reading that holds an error code, heart beat, battery level and rr value.
 * It is stamped with the wall-clock time of its creation and can be passed between components as a
 * Parcelable.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class STHeartRateMeasurement implements Parcelable {

    public static final Parcelable.Creator<STHeartRateMeasurement> CREATOR
            = new Parcelable.Creator<STHeartRateMeasurement>() {
        public STHeartRateMeasurement createFromParcel(Parcel in) {
            return new STHeartRateMeasurement(in);
        }

        public STHeartRateMeasurement[] newArray(int size) {
            return new STHeartRateMeasurement[size];
        }
    };

    private final int errorCode;
    private final int heartBeat;
    private final int battery;
    private final int rrValue;
    private final long timeStamp;

    public STHeartRateMeasurement(int errorCode, int heartBeat, int battery, int rrValue) {
        this.errorCode = errorCode;
        this.heartBeat = heartBeat;
        this.battery = battery;
        this.rrValue = rrValue;
        // The stamp is taken when the object is built, in milliseconds since the epoch, not from
        // any value passed in.
        this.timeStamp = System.currentTimeMillis();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value. The parceled timeStamp is kept, so a copy keeps its
     * original creation time.
     */
    protected STHeartRateMeasurement(Parcel in) {
        errorCode = in.readInt();
        heartBeat = in.readInt();
        battery = in.readInt();
        rrValue = in.readInt();
        timeStamp = in.readLong();
    }

    public int getHeartBeat() {
        return heartBeat;
    }

    public int getRrValue() {
        return rrValue;
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "STHeartRateMeasurement{" +
                "errorCode=" + errorCode +
                ", heartBeat=" + heartBeat +
                ", battery=" + battery +
                ", rrValue=" + rrValue +
                ", timeStamp=" + timeStamp +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeInt(heartBeat);
        dest.writeInt(battery);
        dest.writeInt(rrValue);
        dest.writeLong(timeStamp);
    }
}
