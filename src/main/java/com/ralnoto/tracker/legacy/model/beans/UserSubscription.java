/*
 * Holds one subscription record with its plan, validity dates and related subject, sharing and
 * verification objects, and turns the plan string into a localized label through the nested Plan
 * enum.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.ResourceIds;

public class UserSubscription {

    private String authorization;
    private String branding;
    private String id;
    private String identification;
    private String invalidFrom;
    private String kind;
    /**
     * Starts as an empty list on construction, so getLinks returns a list unless something later
     * assigns null.
     */
    private List<Link> links = new ArrayList<>();
    private String modificationTime;
    private String plan;
    private String renewal;
    private Sharing sharing;
    private Subject subject;
    private String type;
    private Boolean valid;
    private String validFrom;
    private Verification verification;

    public String getAuthorization() {
        return authorization;
    }

    public String getBranding() {
        return branding;
    }

    public String getId() {
        return id;
    }

    public String getIdentification() {
        return identification;
    }

    public String getInvalidFrom() {
        return invalidFrom;
    }

    public String getKind() {
        return kind;
    }

    public List<Link> getLinks() {
        return links;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public String getPlan() {
        return plan;
    }

    /**
     * Resolves the raw plan through Plan.getPlan, which never returns null, so the switch always
     * finds a case: "corporate" gives plan_corporate, while null, "gold" or "Free" fall to
     * STANDARD and give plan_standard.
     */
    public String getPlanString(Context context) {
        Plan plan = Plan.getPlan(this.plan);
        switch (plan) {
            case FREE:
                return context.getString(ResourceIds.plan_free);
            case CORPORATE:
                return context.getString(ResourceIds.plan_corporate);
            case STANDARD:
            default:
                return context.getString(ResourceIds.plan_standard);
        }
    }

    public String getRenewal() {
        return renewal;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public Boolean getValid() {
        return valid;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public Verification getVerification() {
        return verification;
    }

    /**
     * Prints only branding; all other fields are left out.
     */
    @Override
    public String toString() {
        return "UserSubscription{" +
                "branding='" + branding + '\'' +
                '}';
    }

    public enum Plan {
        FREE("free"), STANDARD("standard"), CORPORATE("corporate");
        private String mType;

        Plan(String type) {
            this.mType = type;
        }

        /**
         * Compares the exact, case-sensitive type string of each constant in declaration order,
         * and falls back to STANDARD for null or unknown input because equals is called on the
         * constant's string.
         */
        public static Plan getPlan(String type) {
            for (Plan myEnum : Plan.values()) {
                if (myEnum.getType().equals(type)) {
                    return myEnum;
                }
            }
            return STANDARD;
        }

        public String getType() {
            return this.mType;
        }
    }

}
