/*
 * Holds six float subscores as a row of the "DBSubscores" table, filled from a Subscores bean.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.beans.Subscores;

@Table(name = "DBSubscores", id = "_id")
public class DBSubscores extends Model {

    /**
     * Boxed Float throughout, so a null column means the score was not set rather than zero.
     */
    @Column(name = "Movement")
    private Float movement;

    @Column(name = "Nutrition")
    private Float nutrition;

    @Column(name = "Obesity")
    private Float obesity;

    @Column(name = "Sleep")
    private Float sleep;

    @Column(name = "Smoking")
    private Float smoking;

    @Column(name = "Stress")
    private Float stress;

    public DBSubscores() {
    }

    /**
     * A null sScore leaves all six scores null. Two fields take values under other names: stress
     * is read from getDepression() and smoking from getIndulgences(), so renaming either side must
     * keep this pairing.
     */
    public DBSubscores(Subscores sScore) {
        if (sScore != null) {
            setMovement(sScore.getMovement());
            setNutrition(sScore.getNutrition());
            setSleep(sScore.getSleep());
            setStress(sScore.getDepression());
            setObesity(sScore.getObesity());
            setSmoking(sScore.getIndulgences());
        }
    }

    public Float getMovement() {
        return movement;
    }

    public Float getNutrition() {
        return nutrition;
    }

    public Float getObesity() {
        return obesity;
    }

    public Float getSleep() {
        return sleep;
    }

    public Float getSmoking() {
        return smoking;
    }

    public Float getStress() {
        return stress;
    }

    public void setMovement(Float movement) {
        this.movement = movement;
    }

    public void setNutrition(Float nutrition) {
        this.nutrition = nutrition;
    }

    public void setObesity(Float obesity) {
        this.obesity = obesity;
    }

    public void setSleep(Float sleep) {
        this.sleep = sleep;
    }

    public void setSmoking(Float smoking) {
        this.smoking = smoking;
    }

    public void setStress(Float stress) {
        this.stress = stress;
    }
}
