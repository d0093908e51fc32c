package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * The optimisation of a template aggregate, such as the fastest time over a distance: the goal
 * (min or max) of a function under a constraint. Deleted with its aggregate.
 */
@Table(name = "ChallengeTemplateOptimizations", id = "_id")
public class ChallengeTemplateOptimizationDB extends BaseFenveriaModel {

    @Column(name = "templateAggregate", onDelete = Column.ForeignKeyAction.CASCADE)
    public ChallengeTemplateAggregateDB aggregate;

    @Column(name = "goal")
    public String goal;

    @Column(name = "function")
    public String function;

    @Column(name = "constraintFunction")
    public String constraintFunction;

    @Column(name = "constraintOperator")
    public String constraintOperator;

    @Column(name = "constraintValue")
    public Double constraintValue;
}
