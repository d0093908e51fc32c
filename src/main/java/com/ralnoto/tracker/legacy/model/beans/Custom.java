/*
 * Holds a flat set of nullable String and Boolean values plus one untyped Object, exposed through
 * plain getters and setters and a few derived views. Custom$$Parcelable builds instances with the
 * no-argument constructor and reads and writes most of these private fields by name, so the field
 * names and types here are part of the parcel format. Several Boolean values have both a raw
 * getter that can return null and an is-style accessor that treats null as false. customerStatus
 * is read and written only through a true/false view mapped onto two fixed strings.
 */
package com.ralnoto.tracker.legacy.model.beans;

import org.parceler.Parcel;

/**
 * The parcel reader creates instances with the implicit no-argument constructor. Declaring any
 * constructor with parameters removes that implicit one and would break reading.
 */
@Parcel
public class Custom {
    /**
     * The two values customerStatus takes when set through setIsPartnerCustomer.
     */
    public static final String CUSTOMER = "customer";
    public static final String NOCUSTOMER = "nocustomer";
    /**
     * Fields are private and accessed reflectively by name from Custom$$Parcelable. Renaming one
     * without updating its string literals there breaks parceling at runtime.
     */
    private String agentId;
    private String awoJoinedStatus;
    private String country;
    private String city;
    private String county;
    private String twitterUrl;
    private String blogUrl;
    private String facebookUrl;
    private String insuranceId;
    private String fenveriaAchievementTime;
    private String movementAchievementTime;
    private String challengeSeenTime;
    private String employeeStatus;
    private Boolean hideNotifications;
    private Boolean consentCollectPersonalInfo;
    private Boolean consentCollectSensitiveInfo;
    private Boolean consentProvidePersonalInfo;
    private Boolean consentThirdPartyMarketing;
    private Boolean consentCdmMarketing;
    private Boolean newsletter;
    private String articleSeenTime;
    /**
     * Typed as Object, so this value has no fixed type and readers must cast whatever was stored.
     */
    private Object membershipId;
    private String membershipIdLastVerifiedBy;
    private Boolean membershipIdIsValid;
    private Boolean dataconsent;
    private String customerStatus;
    private String facebookId;
    private String supportEmail;
    private String lineId;
    private Boolean legalcheck;



    public String getAgentId() {
        return agentId;
    }

    public String getAwoJoinedStatus() {
        return awoJoinedStatus;
    }

    /**
     * The country field is exposed under a country-code accessor name, while the parcel still
     * refers to it by the field name country.
     */
    public String getCountryCode() {
        return country;
    }

    public void setCountryCode(String countryCode) {
        this.country = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getFenveriaAchievementTime() {
        return fenveriaAchievementTime;
    }

    public void setFenveriaAchievementTime(String fenveriaAchievementTime) {
        this.fenveriaAchievementTime = fenveriaAchievementTime;
    }

    public String getChallengeSeenTime() {
        return challengeSeenTime;
    }

    public void setChallengeSeenTime(String articleSeenTime) {
        this.challengeSeenTime = articleSeenTime;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getEmployeeStatus() {
        return employeeStatus;
    }

    public void setEmployeeStatus(String employeeStatus) {
        this.employeeStatus = employeeStatus;
    }

    /**
     * Returns the raw value, which is null when it was never set or when the parcel carried the -1
     * marker.
     */
    public Boolean getHideNotifications() {
        return hideNotifications;
    }

    /**
     * Null-safe view in which null and FALSE both give false. Callers that must tell unset apart
     * from false should use the getter above.
     */
    public boolean isHideNotifications() {
        return Boolean.TRUE.equals(hideNotifications);
    }

    public void setHideNotifications(Boolean hideNotifications) {
        this.hideNotifications = hideNotifications;
    }

    public Boolean getLegalcheck() {
        return legalcheck;
    }

    public void setLegalcheck(Boolean legalcheck) {
        this.legalcheck = legalcheck;
    }

    public String getArticleSeenTime() {
        return articleSeenTime;
    }

    public void setArticleSeenTime(String articleSeenTime) {
        this.articleSeenTime = articleSeenTime;
    }

    /**
     * True only for the exact string "customer", compared case-sensitively by String.equals. Null,
     * "nocustomer" or any other stored value gives false.
     */
    public boolean getIsPartnerCustomer() {
        return CUSTOMER.equals(customerStatus);
    }

    /**
     * Collapses the status to one of the two constants, so any other string previously held in
     * customerStatus is replaced.
     */
    public void setIsPartnerCustomer(boolean isPartnerCustomer) {
        customerStatus = isPartnerCustomer ? CUSTOMER : NOCUSTOMER;
    }

    public String getMovementAchievementTime() {
        return movementAchievementTime;
    }

    public void setMovementAchievementTime(String movementAchievementTime) {
        this.movementAchievementTime = movementAchievementTime;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAwoJoinedStatus(String awoJoinedStatus) {
        this.awoJoinedStatus = awoJoinedStatus;
    }

    /**
     * Despite the is prefix, this returns a Boolean that may be null, and unboxing it directly
     * into a boolean would throw when it is unset.
     */
    public Boolean isNewsletterEnabled() {
        return newsletter;
    }

    public void setNewsletterEnabled(Boolean newsletterEnabled) {
        this.newsletter = newsletterEnabled;
    }

    public void setConsentCollectPersonalInfo(Boolean consentCollectPersonalInfo) {
        this.consentCollectPersonalInfo = consentCollectPersonalInfo;
    }

    public void setConsentProvidePersonalInfo(Boolean consentProvidePersonalInfo) {
        this.consentProvidePersonalInfo = consentProvidePersonalInfo;
    }

    public void setConsentCollectSensitiveInfo(Boolean consentSensitiveInfo) {
        this.consentCollectSensitiveInfo = consentSensitiveInfo;
    }


    public void setConsentThirdPartyMarketing(Boolean consentThirdPartyMarketing) {
        this.consentThirdPartyMarketing = consentThirdPartyMarketing;
    }

    public void setConsentCdmMarketing(Boolean consentCdmMarketing) {
        this.consentCdmMarketing = consentCdmMarketing;
    }

    public Object getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(Object membershipId) {
        this.membershipId = membershipId;
    }

    public String getMembershipIdLastVerifiedBy() {
        return membershipIdLastVerifiedBy;
    }

    public void setMembershipIdLastVerifiedBy(String membershipIdLastVerifiedBy) {
        this.membershipIdLastVerifiedBy = membershipIdLastVerifiedBy;
    }

    /**
     * Null-safe, so an unset value reads as false.
     */
    public boolean isMembershipIdIsValid() {
        return Boolean.TRUE.equals(membershipIdIsValid);
    }

    /**
     * Takes a primitive, so after any call the field is non-null and the getter reflects exactly
     * the last value passed.
     */
    public void setMembershipIdIsValid(boolean membershipIdIsValid) {
        this.membershipIdIsValid = membershipIdIsValid;
    }


    public void setDataConsent(Boolean dataconsent) {
        this.dataconsent = dataconsent;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }



    /**
     * Prints only a subset of the fields. String values are quoted and Booleans are bare, so an
     * unset city shows as city='null' and an unset legalcheck as legalcheck=null.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Custom{");
        sb.append("country='").append(country).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", twitterUrl='").append(twitterUrl).append('\'');
        sb.append(", blogUrl='").append(blogUrl).append('\'');
        sb.append(", facebookUrl='").append(facebookUrl).append('\'');
        sb.append(", insuranceId='").append(insuranceId).append('\'');
        sb.append(", fenveriaAchievementTime='").append(fenveriaAchievementTime).append('\'');
        sb.append(", movementAchievementTime='").append(movementAchievementTime).append('\'');
        sb.append(", challengeSeenTime='").append(challengeSeenTime).append('\'');
        sb.append(", employeeStatus='").append(employeeStatus).append('\'');
        sb.append(", hideNotifications=").append(hideNotifications);
        sb.append(", legalcheck=").append(legalcheck);
        sb.append(", articleSeenTime='").append(articleSeenTime).append('\'');
        sb.append(", customerStatus='").append(customerStatus).append('\'');
        sb.append(", agentId='").append(agentId).append('\'');
        sb.append(", supportEmail='").append(supportEmail).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
