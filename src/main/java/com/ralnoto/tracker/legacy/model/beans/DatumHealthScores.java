/*
 * Holds one set of health score values: an overall score, a breakdown split between Components and
 * Subscores, and metadata such as id, kind, links and times. Instances are assembled through the
 * nested builder, which writes straight into a single object. getDataByType maps a Type constant
 * to the matching number from components, subscores or the overall score. The getters marked with
 * itemaccess annotations identify each item's id, creation and modification times and validity,
 * with the creation time rebuilt from the stored date through DateUtils2.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.utils.DateUtils2;

import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;

import java.util.Date;
import java.util.List;

public class DatumHealthScores {

    /**
     * Every setter writes into the one toBuild instance, and build returns that same object.
     * Reusing a builder after build therefore yields the same instance, and any later setter call
     * changes the already-built object.
     */
    public static class DatumHealthScoresBuilder {

        private DatumHealthScores toBuild = new DatumHealthScores();

        public DatumHealthScoresBuilder components(Components components) {
            toBuild.components = components;
            return this;
        }

        public DatumHealthScoresBuilder delta(Delta delta) {
            toBuild.delta = delta;
            return this;
        }

        public DatumHealthScoresBuilder explanations(List<Explanation> explanations) {
            toBuild.explanations = explanations;
            return this;
        }

        public DatumHealthScoresBuilder id(String id) {
            toBuild.id = id;
            return this;
        }

        public DatumHealthScoresBuilder kind(String kind) {
            toBuild.kind = kind;
            return this;
        }

        public DatumHealthScoresBuilder links(List<Link> links) {
            toBuild.links = links;
            return this;
        }

        public DatumHealthScoresBuilder modificationTime(String modificationTime) {
            toBuild.modificationTime = modificationTime;
            return this;
        }

        public DatumHealthScoresBuilder plausibility(Float plausibility) {
            toBuild.plausibility = plausibility;
            return this;
        }

        public DatumHealthScoresBuilder score(Float score) {
            toBuild.score = score;
            return this;
        }

        public DatumHealthScoresBuilder sharing(Sharing sharing) {
            toBuild.sharing = sharing;
            return this;
        }

        public DatumHealthScoresBuilder subject(Subject subject) {
            toBuild.subject = subject;
            return this;
        }

        public DatumHealthScoresBuilder subscores(Subscores subscores) {
            toBuild.subscores = subscores;
            return this;
        }

        /**
         * The time value is stored in the date field. getDate returns it as given, while getTime
         * returns a reformatted version.
         */
        public DatumHealthScoresBuilder time(String time) {
            toBuild.date = time;
            return this;
        }

        public DatumHealthScoresBuilder uncertainty(Double uncertainty) {
            toBuild.uncertainty = uncertainty;
            return this;
        }

        public DatumHealthScoresBuilder valid(Boolean valid) {
            toBuild.valid = valid;
            return this;
        }

        public DatumHealthScores build() {
            return toBuild;
        }

    }

    /**
     * Selects which value getDataByType returns. The first three read from components, HS reads
     * the overall score, and the rest read from subscores, with STRESS mapped to the depression
     * subscore.
     */
    public enum Type {
        BODY,
        FEELINGS,
        LIFESTYLE,
        MOVEMENTS,
        NUTRITION,
        OBESITY,
        SLEEP,
        STRESS,
        HS
    }

    private Float score;
    private List<Explanation> explanations;
    private Double uncertainty;
    private Delta delta;
    private Subscores subscores;
    private Components components;
    private String date;
    private String id;
    private Sharing sharing;
    private Subject subject;
    private String kind;
    private String modificationTime;
    private List<Link> links;
    private Float plausibility;
    private Boolean valid;

    public Components getComponents() {
        return components;
    }

    /**
     * components must be non-null for BODY, FEELINGS and LIFESTYLE, and subscores must be non-null
     * for the other non-HS types. For HS, the boxed score must be non-null because it is unboxed
     * into the float return.
     */
    public float getDataByType(Type type) {
        switch (type) {
            case BODY:
                return components.getBody();
            case FEELINGS:
                return components.getFeeling();
            case LIFESTYLE:
                return components.getLifestyle();
            case MOVEMENTS:
                return subscores.getMovement();
            case NUTRITION:
                return subscores.getNutrition();
            case OBESITY:
                return subscores.getObesity();
            case SLEEP:
                return subscores.getSleep();
            case STRESS:
                return subscores.getDepression();
            case HS:
                return getScore();
            default:
                return 0;
        }
    }

    public String getDate() {
        return date;
    }

    public Delta getDelta() {
        return delta;
    }

    public List<Explanation> getExplanations() {
        return explanations;
    }

    @ItemId
    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public List<Link> getLinks() {
        return links;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public Float getPlausibility() {
        return plausibility;
    }

    public Float getScore() {
        return score;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public Subject getSubject() {
        return subject;
    }

    public Subscores getSubscores() {
        return subscores;
    }

    @ItemCreationTime
    public String getTime() {
        // When parseYmdDate returns null, the result is an empty string rather than null, so
        // callers always get a String back.
        Date date = DateUtils2.parseYmdDate(this.date);
        return date != null ? DateUtils2.toIsoUtcString(date) : "";
    }

    public Double getUncertainty() {
        return uncertainty;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

}
