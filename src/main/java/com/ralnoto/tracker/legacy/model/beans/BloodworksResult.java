package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of blood test results.
 */
public class BloodworksResult extends BaseResult<BloodworkDatum> {
}
