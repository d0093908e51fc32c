/*
 * Boxed totals of distance, energy, ascent and steps, so a total that was never set stays null.
 * SumBuilder is the other way to fill one besides the setters.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * Totals of the moves in a period.
 */
public class Sum {
    Double distance;
    Double energy;
    Double ascent;
    /**
     * Steps is a whole-number Long while the other totals are Doubles; null here means no step
     * total, not zero.
     */
    Long steps;

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getEnergy() {
        return energy;
    }

    public void setEnergy(Double energy) {
        this.energy = energy;
    }

    public Double getAscent() {
        return ascent;
    }

    public void setAscent(Double ascent) {
        this.ascent = ascent;
    }

    public Long getSteps() {
        return steps;
    }

    public void setSteps(Long steps) {
        this.steps = steps;
    }

    public static class SumBuilder {
        private final Sum built = new Sum();

        public SumBuilder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public SumBuilder energy(Double energy) {
            built.energy = energy;
            return this;
        }

        public SumBuilder ascent(Double ascent) {
            built.ascent = ascent;
            return this;
        }

        public SumBuilder steps(Long steps) {
            built.steps = steps;
            return this;
        }

        /**
         * Returns the builder's single instance, so calling build twice gives the same object, and
         * later builder calls change it.
         */
        public Sum build() {
            return built;
        }
    }
}
