/*
 * Holds the seven health subscores as boxed Floats, so a score that was never set stays null
 * rather than 0. An instance is filled either through the no-argument constructor plus setters or
 * through the seven-argument constructor.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * The health subscores: movement, nutrition, sleep, mental health (depression), obesity, indulgences and mindfulness.
 */
public class Subscores {
    Float movement;
    Float nutrition;
    Float sleep;
    Float depression;
    Float obesity;
    Float indulgences;
    Float mindfulness;

    public Float getMovement() {
        return movement;
    }

    public void setMovement(Float movement) {
        this.movement = movement;
    }

    public Float getNutrition() {
        return nutrition;
    }

    public void setNutrition(Float nutrition) {
        this.nutrition = nutrition;
    }

    public Float getSleep() {
        return sleep;
    }

    public void setSleep(Float sleep) {
        this.sleep = sleep;
    }

    public Float getDepression() {
        return depression;
    }

    public void setDepression(Float depression) {
        this.depression = depression;
    }

    public Float getObesity() {
        return obesity;
    }

    public void setObesity(Float obesity) {
        this.obesity = obesity;
    }

    public Float getIndulgences() {
        return indulgences;
    }

    public void setIndulgences(Float indulgences) {
        this.indulgences = indulgences;
    }

    public Float getMindfulness() {
        return mindfulness;
    }

    public void setMindfulness(Float mindfulness) {
        this.mindfulness = mindfulness;
    }

    public Subscores() {
    }

    /**
     * The parameter order differs from the field order: obesity comes third, before sleep and
     * depression. For example, new Subscores(m, n, o, s, d, i, mi) sets obesity to o and sleep to
     * s, so a caller passing values in field order would put the sleep value into obesity.
     */
    public Subscores(Float movement, Float nutrition, Float obesity, Float sleep, Float depression, Float indulgences, Float mindfulness) {
        this.movement = movement;
        this.nutrition = nutrition;
        this.sleep = sleep;
        this.depression = depression;
        this.obesity = obesity;
        this.indulgences = indulgences;
        this.mindfulness = mindfulness;
    }
}
