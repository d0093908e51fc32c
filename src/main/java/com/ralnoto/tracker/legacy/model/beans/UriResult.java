package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of the catalog's named uris.
 */
public class UriResult extends BaseResult<Uri> {
}
