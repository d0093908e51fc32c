package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.custom.Client;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mutable holder with no defaults: every field, links included, starts null. Each setter stores
 * the given reference as is, so later changes to a list passed to setLinks() show through
 * getLinks(). The SerializedName strings repeat the field names exactly, and renaming a field leaves them
 * unchanged.
 */
public class EarningModels {
    @SerializedName("businessPeriod")
    @Expose
    private BusinessPeriod businessPeriod;
    @SerializedName("client")
    @Expose
    private Client client;
    @SerializedName("creator")
    @Expose
    private Creator creator;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("customer")
    @Expose
    private String customer;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("expirationTime")
    @Expose
    private String expirationTime;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("links")
    @Expose
    private List<Link> links = null;
    /**
     * The Boolean and Integer fields here may be null. Unboxing a null into boolean or int throws
     * NullPointerException, so check getListenerActive(), getPointsShare(), getValid() and
     * getVersion() before using them as primitives.
     */
    @SerializedName("listenerActive")
    @Expose
    private Boolean listenerActive;
    @SerializedName("mainCategoriesByKey")
    @Expose
    private MainCategoriesByKey mainCategoriesByKey;
    @SerializedName("modificationTime")
    @Expose
    private String modificationTime;
    @SerializedName("pointsShare")
    @Expose
    private Integer pointsShare;
    @SerializedName("sharing")
    @Expose
    private Sharing sharing;
    @SerializedName("subCategoriesByKey")
    @Expose
    private SubCategoriesByKey subCategoriesByKey;
    @SerializedName("subject")
    @Expose
    private Subject subject;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("valid")
    @Expose
    private Boolean valid;
    @SerializedName("version")
    @Expose
    private Integer version;

    /**
     *
     * @return
     * The businessPeriod
     */
    public BusinessPeriod getBusinessPeriod() {
        return businessPeriod;
    }

    /**
     *
     * @param businessPeriod
     * The businessPeriod
     */
    public void setBusinessPeriod(BusinessPeriod businessPeriod) {
        this.businessPeriod = businessPeriod;
    }

    /**
     *
     * @return
     * The client
     */
    @Nullable
    public Client getClient() {
        return client;
    }

    /**
     *
     * @param client
     * The client
     */
    public void setClient(@Nullable Client client) {
        this.client = client;
    }

    /**
     *
     * @return
     * The creator
     */
    @Nullable
    public Creator getCreator() {
        return creator;
    }

    /**
     *
     * @param creator
     * The creator
     */
    public void setCreator(@Nullable Creator creator) {
        this.creator = creator;
    }

    /**
     *
     * @return
     * The currency
     */
    @Nullable
    public String getCurrency() {
        return currency;
    }

    /**
     *
     * @param currency
     * The currency
     */
    public void setCurrency(@Nullable String currency) {
        this.currency = currency;
    }

    /**
     *
     * @return
     * The customer
     */
    @Nullable
    public String getCustomer() {
        return customer;
    }

    /**
     *
     * @param customer
     * The customer
     */
    public void setCustomer(@Nullable String customer) {
        this.customer = customer;
    }

    /**
     *
     * @return
     * The description
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    /**
     *
     * @return
     * The expirationTime
     */
    @Nullable
    public String getExpirationTime() {
        return expirationTime;
    }

    /**
     *
     * @param expirationTime
     * The expirationTime
     */
    public void setExpirationTime(@Nullable String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     *
     * @return
     * The id
     */
    @Nullable
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(@Nullable String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The key
     */
    @Nullable
    public String getKey() {
        return key;
    }

    /**
     *
     * @param key
     * The key
     */
    public void setKey(@Nullable String key) {
        this.key = key;
    }

    /**
     *
     * @return
     * The kind
     */
    @Nullable
    public String getKind() {
        return kind;
    }

    /**
     *
     * @param kind
     * The kind
     */
    public void setKind(@Nullable String kind) {
        this.kind = kind;
    }

    /**
     *
     * @return
     * The links
     */
    @Nullable
    public List<Link> getLinks() {
        return links;
    }

    /**
     *
     * @param links
     * The links
     */
    public void setLinks(@Nullable List<Link> links) {
        this.links = links;
    }

    /**
     *
     * @return
     * The listenerActive
     */
    @Nullable
    public Boolean getListenerActive() {
        return listenerActive;
    }

    /**
     *
     * @param listenerActive
     * The listenerActive
     */
    public void setListenerActive(@Nullable Boolean listenerActive) {
        this.listenerActive = listenerActive;
    }

    /**
     *
     * @return
     * The mainCategoriesByKey
     */
    @Nullable
    public MainCategoriesByKey getMainCategoriesByKey() {
        return mainCategoriesByKey;
    }

    /**
     *
     * @param mainCategoriesByKey
     * The mainCategoriesByKey
     */
    public void setMainCategoriesByKey(@Nullable MainCategoriesByKey mainCategoriesByKey) {
        this.mainCategoriesByKey = mainCategoriesByKey;
    }

    /**
     *
     * @return
     * The modificationTime
     */
    @Nullable
    public String getModificationTime() {
        return modificationTime;
    }

    /**
     *
     * @param modificationTime
     * The modificationTime
     */
    public void setModificationTime(@Nullable String modificationTime) {
        this.modificationTime = modificationTime;
    }

    /**
     *
     * @return
     * The pointsShare
     */
    @Nullable
    public Integer getPointsShare() {
        return pointsShare;
    }

    /**
     *
     * @param pointsShare
     * The pointsShare
     */
    public void setPointsShare(@Nullable Integer pointsShare) {
        this.pointsShare = pointsShare;
    }

    /**
     *
     * @return
     * The sharing
     */
    @Nullable
    public Sharing getSharing() {
        return sharing;
    }

    /**
     *
     * @param sharing
     * The sharing
     */
    public void setSharing(@Nullable Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     *
     * @return
     * The subCategoriesByKey
     */
    @Nullable
    public SubCategoriesByKey getSubCategoriesByKey() {
        return subCategoriesByKey;
    }

    /**
     *
     * @param subCategoriesByKey
     * The subCategoriesByKey
     */
    public void setSubCategoriesByKey(@Nullable SubCategoriesByKey subCategoriesByKey) {
        this.subCategoriesByKey = subCategoriesByKey;
    }

    /**
     *
     * @return
     * The subject
     */
    @Nullable
    public Subject getSubject() {
        return subject;
    }

    /**
     *
     * @param subject
     * The subject
     */
    public void setSubject(@Nullable Subject subject) {
        this.subject = subject;
    }

    /**
     *
     * @return
     * The timezone
     */
    @Nullable
    public String getTimezone() {
        return timezone;
    }

    /**
     *
     * @param timezone
     * The timezone
     */
    public void setTimezone(@Nullable String timezone) {
        this.timezone = timezone;
    }

    /**
     *
     * @return
     * The valid
     */
    @Nullable
    public Boolean getValid() {
        return valid;
    }

    /**
     *
     * @param valid
     * The valid
     */
    public void setValid(@Nullable Boolean valid) {
        this.valid = valid;
    }

    /**
     *
     * @return
     * The version
     */
    @Nullable
    public Integer getVersion() {
        return version;
    }

    /**
     *
     * @param version
     * The version
     */
    public void setVersion(@Nullable Integer version) {
        this.version = version;
    }

}
