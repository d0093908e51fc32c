package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of media.
 */
public class MediumListResult extends BaseResult<Medium> {
}
