/*
 * Holds one set of lifestyle answers with its id, times and links, and turns some answers into
 * picker-ready text and ranges. Every answer is a boxed value or a string, so null stands for not
 * answered. The AsString getters turn null into an empty string, and the quantity range getters
 * look up the chosen product in the nested SmokingProduct enum. The copy constructor, equals and
 * hashCode treat the answers as the object's value: equals and hashCode skip ids, times, validity
 * and links, and Custom is compared by its diet only.
 */
package com.ralnoto.tracker.legacy.model.beans;

import itemaccess.ItemCollection;
import itemaccess.ItemCreationTime;
import itemaccess.ItemId;
import itemaccess.ItemModificationTime;
import itemaccess.ItemValid;
import java.util.List;
import java.util.Objects;

/**
 * Lifestyle answers: exercise level, coffee, alcohol, smoking and diet.
 */
public class LifestylesDatum {
    String id;
    String time;
    String modificationTime;
    String expirationTime;
    Boolean valid;
    Integer exerciseLevel;
    Double coffee;
    Double alcohol;
    String smokingStart;
    String smokingQuit;
    Boolean smokingNow;
    Boolean smokingEver;
    String smokingProduct;
    Integer smokingQuantity;
    Custom custom;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @ItemCreationTime
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @ItemModificationTime
    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    @ItemValid
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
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

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Starts with every answer null, for code that fills the fields through the setters.
     */
    public LifestylesDatum() {
    }

    /** A copy of the answers of other. */
    public LifestylesDatum(LifestylesDatum other) {
        // Copies field by field; strings and boxed numbers are immutable, so sharing them between
        // the two objects leaks no later change.
        this.id = other.id;
        this.time = other.time;
        this.modificationTime = other.modificationTime;
        this.expirationTime = other.expirationTime;
        this.valid = other.valid;
        this.exerciseLevel = other.exerciseLevel;
        this.coffee = other.coffee;
        this.alcohol = other.alcohol;
        this.smokingStart = other.smokingStart;
        this.smokingQuit = other.smokingQuit;
        this.smokingNow = other.smokingNow;
        this.smokingEver = other.smokingEver;
        this.smokingProduct = other.smokingProduct;
        this.smokingQuantity = other.smokingQuantity;
        // Custom gets a new instance holding the same diet, so a later setDiet on the copy leaves
        // other untouched; a null custom stays null.
        this.custom = other.custom == null ? null : new Custom(other.custom.getDiet());
        // The links list is not copied: both objects point at the same list.
        this.links = other.links;
    }

    /** Cups of coffee per day as text ("2", "2.5"); empty when not answered. */
    public String getCoffeeAsString() {
        return formatAmount(coffee);
    }

    /** Glasses of alcohol per day as text; empty when not answered. */
    public String getAlcoholAsString() {
        return formatAmount(alcohol);
    }

    public String getSmokingQuantityAsString() {
        // Null gives an empty string; any other value gives its decimal form, for example 12 gives
        // "12".
        return smokingQuantity == null ? "" : String.valueOf(smokingQuantity);
    }

    /** Smallest daily quantity the picker offers for the chosen smoking product. */
    public int getMinSmokingQuantity() {
        // A null or unrecognised product falls back to cigarettes, so the picker still gets the
        // range 1 to 60.
        return SmokingProduct.fromValue(smokingProduct).getMin();
    }

    /** Largest daily quantity the picker offers for the chosen smoking product. */
    public int getMaxSmokingQuantity() {
        return SmokingProduct.fromValue(smokingProduct).getMax();
    }

    /**
     * Shared by the coffee and alcohol text getters: null gives an empty string, whole numbers
     * lose their decimal part and other values keep Double's own text.
     */
    private static String formatAmount(Double amount) {
        if (amount == null) {
            return "";
        }
        // For 2.0, floor(2.0) equals 2.0, so the result is "2"; for 2.5 the floor is 2.0, the test
        // fails and the result is "2.5". Infinity equals its own floor, so it is kept out here and
        // printed as "Infinity" instead of going through longValue; NaN never equals its floor and
        // also reaches the last line.
        if (amount == Math.floor(amount) && !Double.isInfinite(amount)) {
            return String.valueOf(amount.longValue());
        }
        return String.valueOf(amount);
    }

    /** Equal when all answers are equal; ids, times and links are not compared. */
    @Override
    public boolean equals(java.lang.Object o) {
        // The parameter is written as java.lang.Object because this package declares its own
        // Object class, which would shadow java.lang.Object and make this an overload instead of
        // an override.
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof LifestylesDatum)) {
            return false;
        }
        LifestylesDatum that = (LifestylesDatum) o;
        // A null custom and a custom whose diet is null compare equal, since both reduce to a null
        // diet.
        return Objects.equals(exerciseLevel, that.exerciseLevel)
                && Objects.equals(coffee, that.coffee)
                && Objects.equals(alcohol, that.alcohol)
                && Objects.equals(smokingStart, that.smokingStart)
                && Objects.equals(smokingQuit, that.smokingQuit)
                && Objects.equals(smokingNow, that.smokingNow)
                && Objects.equals(smokingEver, that.smokingEver)
                && Objects.equals(smokingProduct, that.smokingProduct)
                && Objects.equals(smokingQuantity, that.smokingQuantity)
                && Objects.equals(custom == null ? null : custom.getDiet(), that.custom == null ? null : that.custom.getDiet());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, with custom reduced to its diet in the same
        // way, so equal answers give equal hashes.
        return Objects.hash(exerciseLevel, coffee, alcohol, smokingStart, smokingQuit, smokingNow,
                smokingEver, smokingProduct, smokingQuantity, custom == null ? null : custom.getDiet());
    }

    /** Custom answers: the diet. */
    public static class Custom {
        String diet;

        public Custom() {
        }

        public Custom(String diet) {
            this.diet = diet;
        }

        public String getDiet() {
            return diet;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }
    }

    /** What the user smokes, with the range of daily quantities offered for it. */
    public enum SmokingProduct {
        /**
         * Each constant pairs the text stored in smokingProduct with the lowest and highest daily
         * quantity offered for it; every range starts at 1.
         */
        CIGARETTE("cigarette", 1, 60),
        CIGAR("cigar", 1, 20),
        PIPE("pipe", 1, 20),
        SMOKELESS("smokeless", 1, 30);

        private final String value;
        private final int min;
        private final int max;

        SmokingProduct(String value, int min, int max) {
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public String getValue() {
            return value;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        /** The product of the given value; cigarettes when it is unknown. */
        public static SmokingProduct fromValue(String value) {
            // Linear search over the four constants, comparing their text with equals, so matching
            // is case-sensitive; a null value matches nothing because equals(null) is false.
            for (SmokingProduct product : values()) {
                if (product.value.equals(value)) {
                    return product;
                }
            }
            return CIGARETTE;
        }
    }
}
