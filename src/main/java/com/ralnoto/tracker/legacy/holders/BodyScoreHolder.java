/*
 * Wraps health scores as a history item. Its value is the BODY score rounded to the nearest whole
 * number, and both the unit label and the self URL are null.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;

public class BodyScoreHolder extends HistoryItem {
    private DatumHealthScores scores;

    public BodyScoreHolder(DatumHealthScores scores) {
        // The date and time come from the scores themselves; the two leading arguments are passed
        // as 0.
        super(0, 0, scores.getDate(), scores.getTime());
        this.scores = scores;
    }

    @Override
    public double getValue() {
        return Math.round(scores.getDataByType(DatumHealthScores.Type.BODY));
    }

    @Override
    public String getUnitSystemLabel() {
        return null;
    }

    @Override
    public String getSelfUrl() {
        return null;
    }
}
