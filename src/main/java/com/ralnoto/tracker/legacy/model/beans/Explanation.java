/*
 * Describes one change in a score: a domain key, an optional score delta, and the value range it
 * moved from and to, assembled through the nested Builder. getDomainString turns the stored key
 * into a localized label. It first resolves the key to a Domain constant with Domain.getDomain,
 * then picks the matching string resource from the given Context.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.content.Context;

import app.core.ResourceIds;

public class Explanation {

    private String domain;
    /**
     * Boxed so an unset delta can be held as null; getScoreDelta reports that as 0.
     */
    private Integer scoreDelta;
    private double valueFrom;
    private double valueTo;

    public Explanation() {
    }

    public String getDomain() {
        return domain;
    }

    // Maps the domain to its localized display name; unknown domains fall back to weight
    public String getDomainString(Context context) {
        String result = "";

        // Matching is exact and case-sensitive, so "Weight" or a null domain matches nothing. Note
        // that the key for FEELINGS is "feeling", not "feelings", so "feelings" resolves to
        // WEIGHT.
        Domain domain = Domain.getDomain(this.domain);

        switch (domain) {
            case TIME: result = context.getString(ResourceIds.domain_time);
                break;
            case WEIGHT: result = context.getString(ResourceIds.domain_weight);
                break;
            case LIFESTYLE: result = context.getString(ResourceIds.domain_lifestyle);
                break;
            case SMOKING: result = context.getString(ResourceIds.domain_smoking);
                break;
            case ANAMNESIS: result = context.getString(ResourceIds.domain_anamnesis);
                break;
            case BLOODPRESURE: result = context.getString(ResourceIds.domain_blood_pressure);
                break;
            case HEARTRATE: result = context.getString(ResourceIds.domain_heart_rate);
                break;
            case BLOODWORK: result = context.getString(ResourceIds.domain_bloodwork);
                break;
            case FEELINGS: result = context.getString(ResourceIds.domain_feelings);
                break;
            case NUTRITION: result = context.getString(ResourceIds.domain_nutrition);
                break;
            case MOVEMENT: result = context.getString(ResourceIds.domain_movement);
                break;
            case SLEEP: result = context.getString(ResourceIds.domain_sleep);
                break;
            case RESPIRATION: result = context.getString(ResourceIds.domain_respiration);
                break;
            default:
                result = context.getString(ResourceIds.domain_weight);
        }

        return result;
    }

    /**
     * Widens the boxed delta to double, so 3 becomes 3.0 and null becomes 0.0.
     */
    public double getScoreDelta() {
        return scoreDelta == null ? 0 : scoreDelta;
    }

    public double getValueFrom() {
        return valueFrom;
    }

    public double getValueTo() {
        return valueTo;
    }

    /**
     * Every setter writes into the single Explanation created with the Builder, and build returns
     * that same object. Setters called after build therefore change the already built instance,
     * and a second build returns it again.
     */
    public static class Builder {
        private Explanation toBuild = new Explanation();

        public Builder domain(String domain) {
            toBuild.domain = domain;
            return this;
        }

        public Builder scoreDelta(Integer scoreDelta) {
            toBuild.scoreDelta = scoreDelta;
            return this;
        }

        public Builder valueFrom(double valueFrom) {
            toBuild.valueFrom = valueFrom;
            return this;
        }

        public Builder valueTo(double valueTo) {
            toBuild.valueTo = valueTo;
            return this;
        }

        public Explanation build() {
            return toBuild;
        }
    }

    public enum Domain {
        TIME("time"),
        WEIGHT("weight"),
        LIFESTYLE("lifestyle"),
        SMOKING("smoking"),
        ANAMNESIS("anamnesis"),
        BLOODPRESURE("bloodpressure"),
        HEARTRATE("heartrate"),
        BLOODWORK("bloodwork"),
        FEELINGS("feeling"),
        NUTRITION("nutrition"),
        MOVEMENT("movement"),
        SLEEP("sleep"),
        RESPIRATION("respiration");

        private String mType;

        Domain(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }

        public String getmType() {
            return mType;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose type equals the
         * argument. Because equals is called on the constant's type, a null argument matches
         * nothing and yields WEIGHT.
         */
        public static Domain getDomain(String domainString) {
            for (Domain domain : values()) {
                if( domain.getType().equals(domainString)){
                    return domain;
                }
            }
            return WEIGHT;
        }
    }

}
