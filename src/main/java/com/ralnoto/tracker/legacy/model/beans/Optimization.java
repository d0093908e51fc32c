/*
 * Describes a challenge optimisation as four strings and one float, filled either through setters
 * or through the nested builder, which writes the fields directly. No value is checked or
 * normalised here.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * The goal of a challenge: which function is maximised or minimised, under which constraint.
 */
public class Optimization {
    String goal;
    String function;
    String constraintFunction;
    String constraintOperator;
    /**
     * This is a primitive float, so an unset value reads 0.0f rather than null, and a constraint
     * of zero cannot be told apart from no constraint.
     */
    float constraintValue;

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getConstraintFunction() {
        return constraintFunction;
    }

    public void setConstraintFunction(String constraintFunction) {
        this.constraintFunction = constraintFunction;
    }

    public String getConstraintOperator() {
        return constraintOperator;
    }

    public void setConstraintOperator(String constraintOperator) {
        this.constraintOperator = constraintOperator;
    }

    public float getConstraintValue() {
        return constraintValue;
    }

    public void setConstraintValue(float constraintValue) {
        this.constraintValue = constraintValue;
    }

    /**
     * build() returns the one instance the builder created. Calling a builder method after build
     * changes the object already handed out, and two build calls return the same object.
     */
    public static class OptimizationBuilder {
        private final Optimization built = new Optimization();

        public OptimizationBuilder goal(String goal) {
            built.goal = goal;
            return this;
        }

        public OptimizationBuilder function(String function) {
            built.function = function;
            return this;
        }

        public OptimizationBuilder constraintFunction(String constraintFunction) {
            built.constraintFunction = constraintFunction;
            return this;
        }

        public OptimizationBuilder constraintOperator(String constraintOperator) {
            built.constraintOperator = constraintOperator;
            return this;
        }

        /**
         * Takes a double but stores a float, so 0.1 becomes about 0.10000000149, and magnitudes
         * above roughly 3.4e38 become infinity.
         */
        public OptimizationBuilder constraintValue(double constraintValue) {
            built.constraintValue = (float) constraintValue;
            return this;
        }

        public Optimization build() {
            return built;
        }
    }
}
