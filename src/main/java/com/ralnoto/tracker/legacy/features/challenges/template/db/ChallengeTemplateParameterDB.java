package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * A key-value parameter of a challenge template, such as the quiz subset size. Deleted with its
 * template.
 */
@Table(name = "ChallengeTemplateParameters", id = "_id")
public class ChallengeTemplateParameterDB extends BaseFenveriaModel {

    @Column(name = "challengeTemplate", onDelete = Column.ForeignKeyAction.CASCADE)
    public ChallengeTemplateDB template;

    @Column(name = "ParamKey")
    public String key;

    @Column(name = "ParamValue")
    public String value;
}
