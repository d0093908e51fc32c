package com.ralnoto.tracker.legacy.model.beans;

/**
 * The health subscores: movement, nutrition, sleep, mental health (depression), obesity, indulgences and mindfulness.
 */
public class Subscores {
    Double movement;
    Double nutrition;
    Double sleep;
    Double depression;
    Double obesity;
    Double indulgences;
    Double mindfulness;

    public Double getMovement() {
        return movement;
    }

    public void setMovement(Double movement) {
        this.movement = movement;
    }

    public Double getNutrition() {
        return nutrition;
    }

    public void setNutrition(Double nutrition) {
        this.nutrition = nutrition;
    }

    public Double getSleep() {
        return sleep;
    }

    public void setSleep(Double sleep) {
        this.sleep = sleep;
    }

    public Double getDepression() {
        return depression;
    }

    public void setDepression(Double depression) {
        this.depression = depression;
    }

    public Double getObesity() {
        return obesity;
    }

    public void setObesity(Double obesity) {
        this.obesity = obesity;
    }

    public Double getIndulgences() {
        return indulgences;
    }

    public void setIndulgences(Double indulgences) {
        this.indulgences = indulgences;
    }

    public Double getMindfulness() {
        return mindfulness;
    }

    public void setMindfulness(Double mindfulness) {
        this.mindfulness = mindfulness;
    }

    public Subscores() {
    }

    public Subscores(Double movement, Double nutrition, Double sleep, Double depression, Double obesity, Double indulgences, Double mindfulness) {
        this.movement = movement;
        this.nutrition = nutrition;
        this.sleep = sleep;
        this.depression = depression;
        this.obesity = obesity;
        this.indulgences = indulgences;
        this.mindfulness = mindfulness;
    }
}
