/*
 * Extends the paged result for moves with an untyped holder for chart data and two ways to fill
 * the inherited data list: add appends one move, and the nested builder sets the whole list and
 * the links on one instance.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of moves, and the chart data of a single move's details.
 */
public class UserMovesResult extends BaseResult<UserMove> {
    java.lang.Object workoutDetailsChartHolder;

    public java.lang.Object getWorkoutDetailsChartHolder() {
        return workoutDetailsChartHolder;
    }

    public void setWorkoutDetailsChartHolder(java.lang.Object workoutDetailsChartHolder) {
        this.workoutDetailsChartHolder = workoutDetailsChartHolder;
    }

    /**
     * Creates the list on first use, so adding to a result whose data is still null works instead
     * of throwing.
     */
    public void add(UserMove move) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(move);
    }

    public static class UserMovesResultBuilder {
        private final UserMovesResult built = new UserMovesResult();

        public UserMovesResultBuilder data(List<UserMove> data) {
            built.data = data;
            return this;
        }

        public UserMovesResultBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public UserMovesResult build() {
            return built;
        }
    }
}
