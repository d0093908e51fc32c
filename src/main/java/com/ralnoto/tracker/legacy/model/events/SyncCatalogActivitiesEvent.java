package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the catalog activities were synchronised.
 */
public class SyncCatalogActivitiesEvent {
}
