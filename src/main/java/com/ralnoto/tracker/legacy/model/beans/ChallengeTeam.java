/*
 * Describes a challenge team: its name, values, rank, status, target object, whether the user
 * takes part, and links. Teams sort in two ways. The natural order goes by rank and then by name.
 * The RankComparator goes by rank alone. In both, teams without a rank come after ranked teams.
 * The builder fills one instance and returns it.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.Object;
import itemaccess.ItemCollection;
import itemaccess.ItemId;
import java.util.Comparator;
import java.util.List;

/**
 * A team of a challenge: its name, values and rank.
 */
public class ChallengeTeam implements Comparable<ChallengeTeam> {
    String id;
    String name;
    List<Double> values;
    Integer rank;
    /**
     * Uses the Status type nested in SocialChallenge, so both classes share one set of status
     * values.
     */
    SocialChallenge.Status status;
    /**
     * This package's own Object class, imported explicitly.
     */
    Object object;
    /**
     * A primitive, so it is false until set and can never be null.
     */
    boolean userParticipant;
    List<Link> links;

    @ItemId
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public SocialChallenge.Status getStatus() {
        return status;
    }

    public void setStatus(SocialChallenge.Status status) {
        this.status = status;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isUserParticipant() {
        return userParticipant;
    }

    public void setUserParticipant(boolean userParticipant) {
        this.userParticipant = userParticipant;
    }

    @ItemCollection
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /** Orders teams by rank; teams without a rank come last. */
    public static class RankComparator implements Comparator<ChallengeTeam> {
        /**
         * Unlike compareTo, this ignores names, so two teams with the same rank, or both without a
         * rank, compare as equal (0).
         */
        @Override
        public int compare(ChallengeTeam a, ChallengeTeam b) {
            Integer ra = a.getRank();
            Integer rb = b.getRank();
            // A null rank sorts after any real rank: compare(rank null, rank 2) returns 1 and
            // compare(rank 2, rank null) returns -1.
            if (ra == null) {
                return rb == null ? 0 : 1;
            }
            if (rb == null) {
                return -1;
            }
            // Both ranks present: plain Integer order, so rank 1 sorts before rank 3.
            return ra.compareTo(rb);
        }
    }

    /**
     * Each call writes into the same ChallengeTeam; fields not set stay null, or false for
     * userParticipant.
     */
    public static class Builder {
        private final ChallengeTeam built = new ChallengeTeam();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder values(List<Double> values) {
            built.values = values;
            return this;
        }

        public Builder rank(Integer rank) {
            built.rank = rank;
            return this;
        }

        public Builder status(SocialChallenge.Status status) {
            built.status = status;
            return this;
        }

        public Builder object(Object object) {
            built.object = object;
            return this;
        }

        public Builder userParticipant(boolean userParticipant) {
            built.userParticipant = userParticipant;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ChallengeTeam build() {
            return built;
        }
    }

    /**
     * Natural order: by rank, lowest first; teams without a rank come last, in name order among
     * themselves (nulls last).
     */
    @Override
    public int compareTo(ChallengeTeam other) {
        // When both teams have a rank, a different rank decides the order; equal ranks fall
        // through to the name check below. For example, ranks 3 and 3 give 0 here.
        if (rank != null && other.rank != null) {
            int byRank = rank.compareTo(other.rank);
            if (byRank != 0) {
                return byRank;
            }
        } else if (rank != null) {
            // Only this team has a rank, so it comes first; the next branch handles the opposite
            // case.
            return -1;
        } else if (other.rank != null) {
            return 1;
        }
        // Reached for equal ranks or when both ranks are null. A null name sorts last, so teams
        // named Blue, Red and null come out in that order.
        if (name == null) {
            return other.name == null ? 0 : 1;
        }
        return other.name == null ? -1 : name.compareTo(other.name);
    }
}
