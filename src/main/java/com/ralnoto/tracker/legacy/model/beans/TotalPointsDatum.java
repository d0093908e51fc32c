/*
 * Holds one points-total record: balance, earned and spent amounts with a currency and period,
 * plus id, kind, links, timestamps, sharing, subject and validity. Every field is private and set
 * only through DatumBuilder, which fills one instance in place. getId, getModificationTime and
 * getValid carry the itemaccess annotations named after those roles.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;

import java.util.List;

public class TotalPointsDatum {
    private Double balance;
    private String currency;
    private Double earned;
    private String expirationTime;
    private String id;
    private String kind;
    private List<Link> links;
    private String modificationTime;
    private String period;
    private Sharing sharing;
    private Double spent;
    private Subject subject;
    private Boolean valid;

    /**
     * All setters write into the single instance created with the builder and return the builder.
     * build returns that instance without copying, so reusing a builder after build alters the
     * earlier result.
     */
    public static class DatumBuilder {
        private TotalPointsDatum toBuild = new TotalPointsDatum();

        /**
         * Amounts are boxed Doubles, so a field never set stays null rather than 0.
         */
        public DatumBuilder balance(Double balance) {
            this.toBuild.balance = balance;
            return this;
        }

        public TotalPointsDatum build() {
            return this.toBuild;
        }

        public DatumBuilder currency(String currency) {
            this.toBuild.currency = currency;
            return this;
        }

        public DatumBuilder earned(Double earned) {
            this.toBuild.earned = earned;
            return this;
        }

        public DatumBuilder expirationTime(String expirationTime) {
            this.toBuild.expirationTime = expirationTime;
            return this;
        }

        public DatumBuilder id(String id) {
            this.toBuild.id = id;
            return this;
        }

        public DatumBuilder kind(String kind) {
            this.toBuild.kind = kind;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            this.toBuild.links = links;
            return this;
        }

        public DatumBuilder modificationTime(String modificationTime) {
            this.toBuild.modificationTime = modificationTime;
            return this;
        }

        public DatumBuilder period(String period) {
            this.toBuild.period = period;
            return this;
        }

        public DatumBuilder sharing(Sharing sharing) {
            this.toBuild.sharing = sharing;
            return this;
        }

        public DatumBuilder spent(Double spent) {
            this.toBuild.spent = spent;
            return this;
        }

        public DatumBuilder subject(Subject subject) {
            this.toBuild.subject = subject;
            return this;
        }

        public DatumBuilder valid(Boolean valid) {
            this.toBuild.valid = valid;
            return this;
        }
    }

    public Double getBalance() {
        return this.balance;
    }

    public String getCurrency() {
        return this.currency;
    }

    public Double getEarned() {
        return this.earned;
    }

    public String getExpirationTime() {
        return this.expirationTime;
    }

    @ItemId public String getId() {
        return this.id;
    }

    public String getKind() {
        return this.kind;
    }

    public List<Link> getLinks() {
        return this.links;
    }

    /**
     * The same modification time string is exposed under both the modification-time and
     * creation-time annotations, so both read one value.
     */
    @ItemModificationTime @ItemCreationTime public String getModificationTime() {
        return this.modificationTime;
    }

    public String getPeriod() {
        return this.period;
    }

    public Sharing getSharing() {
        return this.sharing;
    }

    public Double getSpent() {
        return this.spent;
    }

    public Subject getSubject() {
        return this.subject;
    }

    /**
     * Boxed, so a validity that was never set reads as null.
     */
    @ItemValid public Boolean getValid() {
        return this.valid;
    }
}
