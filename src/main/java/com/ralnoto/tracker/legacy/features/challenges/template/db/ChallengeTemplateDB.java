package com.ralnoto.tracker.legacy.features.challenges.template.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;

/**
 * A challenge template of the catalog, as synced from the server. Its aggregates, conditions and
 * parameters are rows of their own tables that point at it.
 */
@Table(name = "ChallengeTemplates", id = "_id")
public class ChallengeTemplateDB extends BaseFenveriaModel {

    /** The template's id on the server; empty for a template made on the device. */
    @Column(name = "FenveriaId")
    public String fenveriaId = "";

    @Column(name = "Name")
    public String name;

    @Column(name = "Description")
    public String description;

    @Column(name = "Version")
    public int version;

    /** The data the challenge counts: moves, summaries, media or quiz. */
    @Column(name = "Collection")
    public String collection;

    @Column(name = "Kind")
    public String kind;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    @Column(name = "HasTeams")
    public Boolean hasTeams;

    @Column(name = "Valid")
    public Boolean valid;

    /** Url of the template's image. */
    @Column(name = "Image")
    public String image;
}
