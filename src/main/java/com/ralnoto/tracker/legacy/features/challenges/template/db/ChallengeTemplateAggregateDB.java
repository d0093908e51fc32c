package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * How a challenge template scores a field: the operator and threshold per participant and per
 * team. Deleted with its template.
 */
@Table(name = "ChallengeTemplateAggregates", id = "_id")
public class ChallengeTemplateAggregateDB extends BaseFenveriaModel {

    @Column(name = "challengeTemplate", onDelete = Column.ForeignKeyAction.CASCADE)
    public ChallengeTemplateDB template;

    @Column(name = "field")
    public String field;

    @Column(name = "teamOperator")
    public String teamOperator;

    @Column(name = "teamThreshold")
    public Double teamThreshold;

    @Column(name = "participantOperator")
    public String participantOperator;

    @Column(name = "participantThreshold")
    public Double participantThreshold;
}
