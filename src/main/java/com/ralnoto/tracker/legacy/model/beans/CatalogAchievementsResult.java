package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of catalog achievements.
 */
public class CatalogAchievementsResult extends BaseResult<CatalogAchievementDatum> {
}
