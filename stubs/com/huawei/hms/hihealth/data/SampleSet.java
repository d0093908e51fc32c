// Stand-in for com.huawei.hms.hihealth.data.SampleSet (HMS Health Kit): the sample points of one data type.
package com.huawei.hms.hihealth.data;

import java.util.ArrayList;
import java.util.List;

public final class SampleSet {
    private final DataType dataType;
    private final List<SamplePoint> samplePoints = new ArrayList<>();

    public SampleSet(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public SampleSet addSample(SamplePoint samplePoint) {
        samplePoints.add(samplePoint);
        return this;
    }

    public List<SamplePoint> getSamplePoints() {
        return samplePoints;
    }
}
