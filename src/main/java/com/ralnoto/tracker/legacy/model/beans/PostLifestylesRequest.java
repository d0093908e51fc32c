/*
 * Collects one set of lifestyle answers to send: exercise level, coffee and alcohol amounts,
 * smoking history, and a custom part whose type comes from LifestylesDatum. Every field is a boxed
 * or reference type, so anything left unset stays null and can be told apart from zero or false.
 * The nested builder writes the same package-private fields as the setters. Its build() returns
 * the one instance it created, not a copy.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Lifestyle answers to store.
 */
public class PostLifestylesRequest {
    /**
     * Kept as a raw string; no format is checked here.
     */
    String time;
    /**
     * This is an Integer while coffee and alcohol are Double, so a fractional exercise level
     * cannot be stored.
     */
    Integer exerciseLevel;
    Double coffee;
    Double alcohol;
    /**
     * Smoking start and quit are strings that are neither parsed nor compared. Nothing checks that
     * quit follows start or that smokingNow agrees with smokingEver.
     */
    String smokingStart;
    String smokingQuit;
    Boolean smokingNow;
    Boolean smokingEver;
    String smokingProduct;
    /**
     * An Integer count; null means no quantity was given.
     */
    Integer smokingQuantity;
    /**
     * Uses the nested Custom type of LifestylesDatum and stores only the reference, so later
     * changes to that object show in this request.
     */
    LifestylesDatum.Custom custom;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getExerciseLevel() {
        return exerciseLevel;
    }

    public void setExerciseLevel(Integer exerciseLevel) {
        this.exerciseLevel = exerciseLevel;
    }

    public Double getCoffee() {
        return coffee;
    }

    public void setCoffee(Double coffee) {
        this.coffee = coffee;
    }

    public Double getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(Double alcohol) {
        this.alcohol = alcohol;
    }

    public String getSmokingStart() {
        return smokingStart;
    }

    public void setSmokingStart(String smokingStart) {
        this.smokingStart = smokingStart;
    }

    public String getSmokingQuit() {
        return smokingQuit;
    }

    public void setSmokingQuit(String smokingQuit) {
        this.smokingQuit = smokingQuit;
    }

    public Boolean getSmokingNow() {
        return smokingNow;
    }

    public void setSmokingNow(Boolean smokingNow) {
        this.smokingNow = smokingNow;
    }

    public Boolean getSmokingEver() {
        return smokingEver;
    }

    public void setSmokingEver(Boolean smokingEver) {
        this.smokingEver = smokingEver;
    }

    public String getSmokingProduct() {
        return smokingProduct;
    }

    public void setSmokingProduct(String smokingProduct) {
        this.smokingProduct = smokingProduct;
    }

    public Integer getSmokingQuantity() {
        return smokingQuantity;
    }

    public void setSmokingQuantity(Integer smokingQuantity) {
        this.smokingQuantity = smokingQuantity;
    }

    public LifestylesDatum.Custom getCustom() {
        return custom;
    }

    public void setCustom(LifestylesDatum.Custom custom) {
        this.custom = custom;
    }

    /**
     * Each method returns this so calls can be chained, and any field whose method is not called
     * stays null.
     */
    public static class PostLifestylesRequestBuilder {
        private final PostLifestylesRequest built = new PostLifestylesRequest();

        public PostLifestylesRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public PostLifestylesRequestBuilder exerciseLevel(Integer exerciseLevel) {
            built.exerciseLevel = exerciseLevel;
            return this;
        }

        public PostLifestylesRequestBuilder coffee(Double coffee) {
            built.coffee = coffee;
            return this;
        }

        public PostLifestylesRequestBuilder alcohol(Double alcohol) {
            built.alcohol = alcohol;
            return this;
        }

        public PostLifestylesRequestBuilder smokingStart(String smokingStart) {
            built.smokingStart = smokingStart;
            return this;
        }

        public PostLifestylesRequestBuilder smokingQuit(String smokingQuit) {
            built.smokingQuit = smokingQuit;
            return this;
        }

        /**
         * Takes a boxed Boolean, so passing null clears a value set earlier.
         */
        public PostLifestylesRequestBuilder smokingNow(Boolean smokingNow) {
            built.smokingNow = smokingNow;
            return this;
        }

        public PostLifestylesRequestBuilder smokingEver(Boolean smokingEver) {
            built.smokingEver = smokingEver;
            return this;
        }

        public PostLifestylesRequestBuilder smokingProduct(String smokingProduct) {
            built.smokingProduct = smokingProduct;
            return this;
        }

        public PostLifestylesRequestBuilder smokingQuantity(Integer smokingQuantity) {
            built.smokingQuantity = smokingQuantity;
            return this;
        }

        public PostLifestylesRequestBuilder custom(LifestylesDatum.Custom custom) {
            built.custom = custom;
            return this;
        }

        /**
         * Returns the builder's own instance, so calls made afterwards change that object.
         */
        public PostLifestylesRequest build() {
            return built;
        }
    }
}
