package com.ralnoto.tracker.legacy.model.beans;

/**
 * The three health-score components as the API sends them (lifestyle, body, feeling). Each may be
 * missing, so all are nullable.
 */
public class Components {
    Float lifestyle;
    Float body;
    /** The API names it feelings, as HealthScoreComponentsModel reads it. */
    @com.google.gson.annotations.SerializedName("feelings")
    Float feeling;

    public Components() {
    }

    /**
     * Takes the components in the order the preference reader passes them: body, feeling, then
     * lifestyle.
     */
    public Components(Float body, Float feeling, Float lifestyle) {
        this.body = body;
        this.feeling = feeling;
        this.lifestyle = lifestyle;
    }

    public Float getLifestyle() {
        return lifestyle;
    }

    public void setLifestyle(Float lifestyle) {
        this.lifestyle = lifestyle;
    }

    public Float getBody() {
        return body;
    }

    public void setBody(Float body) {
        this.body = body;
    }

    public Float getFeeling() {
        return feeling;
    }

    public void setFeeling(Float feeling) {
        this.feeling = feeling;
    }
}
