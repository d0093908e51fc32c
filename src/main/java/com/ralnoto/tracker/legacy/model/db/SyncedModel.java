package com.ralnoto.tracker.legacy.model.db;

/**
 * A table row that is uploaded to the server; the flag tells whether the server has it.
 */
public abstract class SyncedModel extends BaseFenveriaModel {

    /**
     * Sets whether the row is known to the server. Returns the row, so calls can be chained.
     */
    public abstract SyncedModel setSynced(boolean synced);
}
