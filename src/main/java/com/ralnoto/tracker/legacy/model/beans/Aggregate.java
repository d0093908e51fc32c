/*
 * Describes how one field of a challenge is aggregated, with a comparison operator and threshold
 * kept separately for single participants and for teams, plus an optimization setting. Values are
 * set through the setters or through the nested builder, which writes straight into one instance.
 * Nothing here checks that an operator comes with a threshold or validates the operator text.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * How a challenge value is aggregated: the field, the operators and thresholds for participants and teams, and the optimization.
 */
public class Aggregate {
    String field;
    /**
     * Held as free text; the code here neither parses nor restricts it, and the same holds for the
     * team operator.
     */
    String participantOperator;
    /**
     * Boxed, so an absent threshold stays null rather than becoming 0; the team threshold works
     * the same way.
     */
    Double participantThreshold;
    String teamOperator;
    Double teamThreshold;
    Optimization optimization;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getParticipantOperator() {
        return participantOperator;
    }

    public void setParticipantOperator(String participantOperator) {
        this.participantOperator = participantOperator;
    }

    public Double getParticipantThreshold() {
        return participantThreshold;
    }

    public void setParticipantThreshold(Double participantThreshold) {
        this.participantThreshold = participantThreshold;
    }

    public String getTeamOperator() {
        return teamOperator;
    }

    public void setTeamOperator(String teamOperator) {
        this.teamOperator = teamOperator;
    }

    public Double getTeamThreshold() {
        return teamThreshold;
    }

    public void setTeamThreshold(Double teamThreshold) {
        this.teamThreshold = teamThreshold;
    }

    public Optimization getOptimization() {
        return optimization;
    }

    public void setOptimization(Optimization optimization) {
        this.optimization = optimization;
    }

    /**
     * Each call writes into the instance the builder created, so build returns that object itself,
     * and a builder call made after build changes the Aggregate already returned.
     */
    public static class AggregateBuilder {
        private final Aggregate built = new Aggregate();

        public AggregateBuilder field(String field) {
            built.field = field;
            return this;
        }

        public AggregateBuilder participantOperator(String participantOperator) {
            built.participantOperator = participantOperator;
            return this;
        }

        public AggregateBuilder participantThreshold(Double participantThreshold) {
            built.participantThreshold = participantThreshold;
            return this;
        }

        public AggregateBuilder teamOperator(String teamOperator) {
            built.teamOperator = teamOperator;
            return this;
        }

        public AggregateBuilder teamThreshold(Double teamThreshold) {
            built.teamThreshold = teamThreshold;
            return this;
        }

        public AggregateBuilder optimization(Optimization optimization) {
            built.optimization = optimization;
            return this;
        }

        public Aggregate build() {
            return built;
        }
    }
}
