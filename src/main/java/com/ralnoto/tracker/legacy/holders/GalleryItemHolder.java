/*
 * Holds one gallery entry (name, content Uri, file path, MIME type, time, location, selection and
 * orientation) and carries it between Android components as a Parcelable. Instances are made with
 * the nested builder, which fills the name, Uri, path and MIME type, while time, location,
 * selection, orientation and Uri can be changed afterwards through the holder's own setters.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, since
 * the Parcel holds no field names.
 */
package com.ralnoto.tracker.legacy.holders;

import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * this holder contains the information of a gallery item.
 */

public class GalleryItemHolder implements Parcelable {

    /**
     * Used by Android to rebuild holders from a Parcel; newArray only allocates the array, leaving
     * each slot null.
     */
    public static final Creator<GalleryItemHolder> CREATOR = new Creator<GalleryItemHolder>() {
        @Override
        public GalleryItemHolder createFromParcel(Parcel in) {
            return new GalleryItemHolder(in);
        }

        @Override
        public GalleryItemHolder[] newArray(int size) {
            return new GalleryItemHolder[size];
        }
    };

    private String displayName;
    private Uri uri;
    private String filePath;
    private String mimeType;

    private long timestamp;

    private Location location;

    private boolean selected = false;

    /**
     * Stays -1 until setOrientation is called.
     */
    private int orientation = -1;

    public GalleryItemHolder() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the selection comes back from
     * a single byte where any non-zero value means selected.
     */
    protected GalleryItemHolder(Parcel in) {
        displayName = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        filePath = in.readString();
        mimeType = in.readString();
        timestamp = in.readLong();
        location = in.readParcelable(Location.class.getClassLoader());
        selected = in.readByte() != 0;
        orientation = in.readInt();
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getOrientation() {
        return orientation;
    }

    public Location getLocation() {
        return location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * build returns the same instance each time, so a setter called on the builder after build
     * still changes the item already handed out.
     */
    public static class GalleryItemBuilder {
        private GalleryItemHolder item;

        public GalleryItemBuilder() {
            this.item = new GalleryItemHolder();
        }

        public GalleryItemHolder build() {
            return item;
        }

        public GalleryItemBuilder setMimeType(String mimeType) {
            item.mimeType = mimeType;
            return this;
        }

        public GalleryItemBuilder setDisplayName(String displayName) {
            item.displayName = displayName;
            return this;
        }

        public GalleryItemBuilder setFilePath(String filePath) {
            item.filePath = filePath;
            return this;
        }

        public GalleryItemBuilder setUri(Uri uri) {
            item.uri = uri;
            return this;
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeParcelable(uri, flags);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeLong(timestamp);
        dest.writeParcelable(location, flags);
        // The selection is stored as one byte, 1 or 0, which the Parcel constructor turns back
        // into a boolean.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(orientation);
    }
}
