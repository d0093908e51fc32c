package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * A condition of a challenge template: which values of a field count, such as the activities.
 * Deleted with its template.
 */
@Table(name = "ChallengeTemplateConditions", id = "_id")
public class ChallengeTemplateConditionDB extends BaseFenveriaModel {

    @Column(name = "challengeTemplate", onDelete = Column.ForeignKeyAction.CASCADE)
    public ChallengeTemplateDB template;

    @Column(name = "field")
    public String field;

    @Column(name = "ConditionValues")
    public String[] values;
}
