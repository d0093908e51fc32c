package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of earning models.
 */
public class EarningModelsResult extends BaseResult<EarningModels> {
}
