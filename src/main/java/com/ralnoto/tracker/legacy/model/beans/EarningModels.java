package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.custom.Client;
import com.ralnoto.tracker.legacy.model.beans.custom.Creator;

import java.util.List;

import p9.a_2;
import p9.c_2;

/**
 * Mutable holder with no defaults: every field, links included, starts null. Each setter stores
 * the given reference as is, so later changes to a list passed to setLinks() show through
 * getLinks(). The c_2 strings repeat the field names exactly, and renaming a field leaves them
 * unchanged.
 */
public class EarningModels {
    @c_2("businessPeriod")
    @a_2
    private BusinessPeriod businessPeriod;
    @c_2("client")
    @a_2
    private Client client;
    @c_2("creator")
    @a_2
    private Creator creator;
    @c_2("currency")
    @a_2
    private String currency;
    @c_2("customer")
    @a_2
    private String customer;
    @c_2("description")
    @a_2
    private String description;
    @c_2("expirationTime")
    @a_2
    private String expirationTime;
    @c_2("id")
    @a_2
    private String id;
    @c_2("key")
    @a_2
    private String key;
    @c_2("kind")
    @a_2
    private String kind;
    @c_2("links")
    @a_2
    private List<Link> links = null;
    /**
     * The Boolean and Integer fields here may be null. Unboxing a null into boolean or int throws
     * NullPointerException, so check getListenerActive(), getPointsShare(), getValid() and
     * getVersion() before using them as primitives.
     */
    @c_2("listenerActive")
    @a_2
    private Boolean listenerActive;
    @c_2("mainCategoriesByKey")
    @a_2
    private MainCategoriesByKey mainCategoriesByKey;
    @c_2("modificationTime")
    @a_2
    private String modificationTime;
    @c_2("pointsShare")
    @a_2
    private Integer pointsShare;
    @c_2("sharing")
    @a_2
    private Sharing sharing;
    @c_2("subCategoriesByKey")
    @a_2
    private SubCategoriesByKey subCategoriesByKey;
    @c_2("subject")
    @a_2
    private Subject subject;
    @c_2("timezone")
    @a_2
    private String timezone;
    @c_2("valid")
    @a_2
    private Boolean valid;
    @c_2("version")
    @a_2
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
