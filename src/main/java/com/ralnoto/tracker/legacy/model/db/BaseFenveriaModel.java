package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.Model;

/**
 * Base of the app's tables. Besides save(), which notifies observers of the table's content Uri
 * for every row, it can store a row silently, so that a batch of rows is announced once.
 */
public abstract class BaseFenveriaModel extends Model {

    /**
     * Inserts or updates the row like save(), without notifying the content resolver.
     *
     * @return the row id
     */
    public Long saveWithoutNotifyingContentResolver() {
        return insertOrUpdate();
    }
}
