/*
 * Holds a route's bounding box as a max corner and a min corner, set either through the setters or
 * through the nested builder.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * The bounding box of a move route.
 */
public class Bounds {
    Max max;
    Min min;

    public Max getMax() {
        return max;
    }

    public void setMax(Max max) {
        this.max = max;
    }

    public Min getMin() {
        return min;
    }

    public void setMin(Min min) {
        this.min = min;
    }

    public static class BoundsBuilder {
        private final Bounds built = new Bounds();

        public BoundsBuilder max(Max max) {
            built.max = max;
            return this;
        }

        public BoundsBuilder min(Min min) {
            built.min = min;
            return this;
        }

        /**
         * Returns the one instance the builder wrote into, not a copy, so later builder calls
         * still change it.
         */
        public Bounds build() {
            return built;
        }
    }
}
