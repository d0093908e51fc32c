/*
 * Holds one tenant as a Gson-mapped bean that Parceler can carry between Android components, with
 * plain accessors for a subset of its fields and a small builder. Tenant$$Parcelable reads and
 * writes every field by name, including those without accessors here. Name lookups fall back in
 * steps so callers get a non-null string.
 */
package com.ralnoto.tracker.legacy.model.beans.custom;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Follower;
import com.ralnoto.tracker.legacy.model.beans.Leader;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Name;

import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public class Tenant {
    private String branding;
    private Creator creator;
    private Custom custom;
    private String externalId;
    private String id;
    private String kind;
    private List<Link> links;
    private Name name;

    /**
     * public is a Java keyword, so the JSON key public is mapped onto this field through Gson's
     * SerializedName.
     */
    @SerializedName("public")
    private Boolean thePublic;
    private String expirationTime;
    private List<Follower> followers;
    private String relation;
    private Client client;
    private List<Leader> leaders;
    private Boolean valid;
    private String modificationTime;

    public String getBranding() {
        return branding;
    }

    public void setBranding(final String branding) {
        this.branding = branding;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(final Custom custom) {
        this.custom = custom;
    }

    /**
     * Prefers the name object's display name, then its tenant name via getName, then an empty
     * string, so a Tenant with no name still yields "".
     */
    @NonNull
    public String getDisplayName() {
        if (name != null && name.getDisplayName() != null) {
            return name.getDisplayName();
        }
        return getName();
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this Tenant.
     */
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(final List<Link> links) {
        this.links = links;
    }

    @NonNull
    public String getName() {
        if (name != null && name.getTenantName() != null) {
            return name.getTenantName();
        }
        return "";
    }

    /**
     * Changes only the existing name object; when name is null the call does nothing and getName
     * keeps returning "".
     */
    public void setName(final String name) {
        if (this.name != null) {
            this.name.setTenantName(name);
        }
    }

    @Override
    public String toString() {
        return "Tenant{" +
                "id='" + id + '\'' +
                ", thePublic=" + thePublic +
                ", creator=" + creator +
                ", modificationTime='" + modificationTime + '\'' +
                ", branding='" + branding + '\'' +
                ", valid=" + valid +
                ", name=" + name +
                ", kind='" + kind + '\'' +
                ", expirationTime='" + expirationTime + '\'' +
                ", followers=" + followers +
                ", relation='" + relation + '\'' +
                ", client=" + client +
                ", leaders=" + leaders +
                ", links=" + links +
                '}';
    }

    /**
     * Fills only id, kind and links; every other field stays null.
     */
    public static class Builder {
        private Tenant tenant;

        public Builder() {
            tenant = new Tenant();
        }

        /**
         * Returns the builder's one instance rather than a copy, so calling a setter after build
         * changes the Tenant already returned.
         */
        public Tenant build() { return tenant; }

        public Builder id(String id) {
            tenant.id = id;
            return this;
        }

        public Builder kind(String kind) {
            tenant.kind = kind;
            return this;
        }

        public Builder links(List<Link> links) {
            tenant.links = links;
            return this;
        }

    }
}
