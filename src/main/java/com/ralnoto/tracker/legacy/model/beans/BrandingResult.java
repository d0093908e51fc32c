package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * The brandings of the catalog.
 */
public class BrandingResult extends BaseResult<Branding> {
}
