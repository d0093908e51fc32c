/*
 * Holds a person's first and last names together with a display name and a tenant name, and
 * parcels them by hand. writeToParcel and the private Parcel constructor handle the four strings
 * in one fixed order: displayName, firstName, lastName, tenantName. A field added to one side must
 * be added to the other at the same position. getDisplayName uses the stored display name only
 * when a tenant name is also present, and otherwise joins the first and last names. displayName
 * has no setter, so it is set only through the Builder or when read from a parcel.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.Objects;

public class Name implements Parcelable {
    private String displayName;
    private String firstName;
    private String lastName;
    private String tenantName;

    public Name() {
    }

    public Name(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Must read the fields in exactly the order that writeToParcel writes them.
     */
    private Name(Parcel in) {
        displayName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        tenantName = in.readString();
    }

    public static final Creator<Name> CREATOR = new Creator<Name>() {
        @Override
        public Name createFromParcel(Parcel in) {
            return new Name(in);
        }

        @Override
        public Name[] newArray(int size) {
            return new Name[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getDisplayName() {
        // Example: with tenantName null and a non-empty displayName, the result is still the
        // joined first and last names; displayName is returned only when both strings have text.
        if (CommonUtils.isNullOrEmptyText(tenantName) || CommonUtils.isNullOrEmptyText(displayName)) {
            return DisplayUtils.joinWithSpace(firstName, lastName);
        } else {
            return displayName;
        }
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTenantName() {
        return tenantName;
    }

    @Override
    public int hashCode() {
        // All four fields feed the hash, including displayName even when getDisplayName would not
        // return it.
        return Objects.hash(displayName, firstName, lastName, tenantName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    @Override
    public String toString() {
        return "Name{" +
                "displayName='" + displayName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", tenantName='" + tenantName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(tenantName);
    }

    /**
     * The Builder sets fields on one Name that it creates up front, and build returns that same
     * instance, so builder calls made after build still change it.
     */
    public static class Builder {
        private Name toBuild = new Name();

        public Name build() {
            return toBuild;
        }

        public Builder displayName(String displayName) {
            toBuild.displayName = displayName;
            return this;
        }

        public Builder firstName(String firstName) {
            toBuild.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            toBuild.lastName = lastName;
            return this;
        }

        public Builder tenantName(String tenantName) {
            toBuild.tenantName = tenantName;
            return this;
        }
    }
}
