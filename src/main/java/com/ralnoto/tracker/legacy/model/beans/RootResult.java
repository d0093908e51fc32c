package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemsRetriever;
import java.util.List;

/**
 * The root resource of the API: the links to everything else, plus the app configuration and tenant settings.
 */
public class RootResult {
    List<NotificationDatum> data;
    List<Link> links;
    Configuration configuration;
    Custom custom;
    TermsOfUse termsOfUse;
    UserCompanyData userCompanyData;

    @ItemsRetriever
    public List<NotificationDatum> getData() {
        return data;
    }

    public void setData(List<NotificationDatum> data) {
        this.data = data;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public TermsOfUse getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(TermsOfUse termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public UserCompanyData getUserCompanyData() {
        return userCompanyData;
    }

    public void setUserCompanyData(UserCompanyData userCompanyData) {
        this.userCompanyData = userCompanyData;
    }

    /** App configuration sent with the root: the app name and the languages offered. */
    public static class Configuration {
        String appName;
        List<String> languages;

        public String getAppName() {
            return appName;
        }

        public List<String> getLanguages() {
            return languages;
        }
    }

    /** Tenant settings sent with the root: access codes and the minimum app versions. */
    public static class Custom {
        Access access;
        Required required;

        public Access getAccess() {
            return access;
        }

        public Required getRequired() {
            return required;
        }
    }

    /** Minimum app version per platform, as dot-separated version text. */
    public static class Required {
        String android;

        public String getAndroid() {
            return android;
        }
    }

    /** The current terms of use. */
    public static class TermsOfUse {
        String version;
        String href;

        public String getVersion() {
            return version;
        }

        public String getHref() {
            return href;
        }
    }
}
