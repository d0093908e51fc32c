package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of tags.
 */
public class TagResult extends BaseResult<Tag> {
}
