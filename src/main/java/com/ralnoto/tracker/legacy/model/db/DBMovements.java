/*
 * Keeps daily movement totals in the Movements table, one row per date string, with distance,
 * energy, normenergy, elevation and duration as nullable doubles. Rows are filled through fluent
 * setters or through DatumBuilder, which fills one instance and returns it from build. Nothing
 * here saves a row.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One day of movement totals, cached for the movement chart.
 */
@Table(name = "Movements", id = "_id")
public class DBMovements extends BaseFenveriaModel {
    /**
     * The uniqueGroups and REPLACE settings make Date unique in the table: saving a row whose date
     * string equals an existing row's makes SQLite delete the old row and insert the new one, so
     * saving a day again overwrites its totals. The match is on the exact text, so one day written
     * in two formats gives two rows.
     */
    @Column(name = "Date", uniqueGroups = "day", onUniqueConflicts = Column.ConflictAction.REPLACE)
    public String date;
    /**
     * Boxed, so a metric left unset is stored as null rather than 0, and readers must check before
     * unboxing.
     */
    @Column(name = "Distance")
    public Double distance;
    @Column(name = "Energy")
    public Double energy;
    @Column(name = "Normenergy")
    public Double normenergy;
    @Column(name = "Elevation")
    public Double elevation;
    @Column(name = "Duration")
    public Double duration;

    public String getDate() {
        return date;
    }

    public DBMovements setDate(String date) {
        this.date = date;
        return this;
    }

    public Double getDistance() {
        return distance;
    }

    public DBMovements setDistance(Double distance) {
        this.distance = distance;
        return this;
    }

    public Double getEnergy() {
        return energy;
    }

    public DBMovements setEnergy(Double energy) {
        this.energy = energy;
        return this;
    }

    public Double getNormenergy() {
        return normenergy;
    }

    public DBMovements setNormenergy(Double normenergy) {
        this.normenergy = normenergy;
        return this;
    }

    public Double getElevation() {
        return elevation;
    }

    public DBMovements setElevation(Double elevation) {
        this.elevation = elevation;
        return this;
    }

    public Double getDuration() {
        return duration;
    }

    public DBMovements setDuration(Double duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Like the other builders, build returns the one instance this builder created, not a copy, so
     * later builder calls change an object already returned.
     */
    public static class DatumBuilder {
        private final DBMovements built = new DBMovements();

        public DatumBuilder date(String date) {
            built.date = date;
            return this;
        }

        public DatumBuilder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        public DatumBuilder energy(Double energy) {
            built.energy = energy;
            return this;
        }

        public DatumBuilder normenergy(Double normenergy) {
            built.normenergy = normenergy;
            return this;
        }

        public DatumBuilder elevation(Double elevation) {
            built.elevation = elevation;
            return this;
        }

        public DatumBuilder duration(Double duration) {
            built.duration = duration;
            return this;
        }

        public DBMovements build() {
            return built;
        }
    }
}
