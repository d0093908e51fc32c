/*
 * Holds a user's achievement entries and their links, with an isEmpty flag kept next to the list.
 * The flag comes from the boolean constructor or from the builder, which derives it from the list
 * it is given; the no-argument constructor leaves it false. getCount reads the list size directly,
 * while setData does not touch the flag.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * Achievements of the user: each entry is an achievement at a tier, earned or still open.
 */
public class AchievementsList {
    public List<Datum> data;
    public List<Link> links;
    /**
     * Only the builder's data method recomputes this from the list; setData and direct assignment
     * of data leave it as it was.
     */
    public boolean isEmpty;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public AchievementsList() {
    }

    public AchievementsList(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /** Number of entries. */
    public Integer getCount() throws NoGoalsCountException {
        // A null list counts as 0 instead of failing; with three entries the result is 3, boxed to
        // an Integer.
        return data == null ? 0 : data.size();
    }

    /** An achievement of the user at one tier. */
    public static class Datum {
        String id;
        String achievement;
        Integer tier;
        String earnedTime;
        String icon;
        Double value;

        public String getId() {
            return id;
        }

        public String getAchievement() {
            return achievement;
        }

        public void setAchievement(String achievement) {
            this.achievement = achievement;
        }

        public Integer getTier() {
            return tier;
        }

        public void setTier(Integer tier) {
            this.tier = tier;
        }

        public String getEarnedTime() {
            return earnedTime;
        }

        public void setEarnedTime(String earnedTime) {
            this.earnedTime = earnedTime;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Double getValue() {
            return value;
        }

        public void setValue(Double value) {
            this.value = value;
        }
    }

    /** Thrown when the earned achievements cannot be counted. */
    public static class NoGoalsCountException extends Exception {
        public NoGoalsCountException(String message) {
            super(message);
        }
    }

    /**
     * Fills a single instance in place, so build returns that same object on every call and later
     * data calls change a list already built.
     */
    public static class AchievementsListBuilder {
        private final AchievementsList built = new AchievementsList();

        public AchievementsListBuilder data(List<Datum> data) {
            built.data = data;
            // An empty list and a null list both mark the result empty, so an empty list gives
            // isEmpty true and getCount 0.
            built.isEmpty = data == null || data.isEmpty();
            return this;
        }

        public AchievementsList build() {
            return built;
        }
    }
}
