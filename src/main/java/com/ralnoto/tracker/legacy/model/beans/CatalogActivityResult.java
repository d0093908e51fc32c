package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of catalog activities.
 */
public class CatalogActivityResult extends BaseResult<CatalogActivityDatum> {
}
