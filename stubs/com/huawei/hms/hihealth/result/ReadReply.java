// Stand-in for com.huawei.hms.hihealth.result.ReadReply (HMS Health Kit): the sample sets a read returned.
package com.huawei.hms.hihealth.result;

import com.huawei.hms.hihealth.data.SampleSet;

import java.util.List;

public final class ReadReply {
    private final List<SampleSet> sampleSets;

    public ReadReply(List<SampleSet> sampleSets) {
        this.sampleSets = sampleSets;
    }

    public List<SampleSet> getSampleSets() {
        return sampleSets;
    }
}
