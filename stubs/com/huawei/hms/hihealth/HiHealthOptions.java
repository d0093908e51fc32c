// Stand-in for com.huawei.hms.hihealth.HiHealthOptions (HMS Health Kit): the data types and access an app asks
// Health Kit for, built with HiHealthOptions.builder().addDataType(type, access).build().
package com.huawei.hms.hihealth;

import com.huawei.hms.hihealth.data.DataType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HiHealthOptions {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Map<DataType, Integer> dataTypes;

    private HiHealthOptions(Map<DataType, Integer> dataTypes) {
        this.dataTypes = Collections.unmodifiableMap(dataTypes);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The requested data types, each with its access (ACCESS_READ or ACCESS_WRITE). */
    public Map<DataType, Integer> getDataTypes() {
        return dataTypes;
    }

    public static final class Builder {
        private final Map<DataType, Integer> dataTypes = new LinkedHashMap<>();

        public Builder addDataType(DataType dataType, int access) {
            dataTypes.put(dataType, access);
            return this;
        }

        public HiHealthOptions build() {
            return new HiHealthOptions(new LinkedHashMap<>(dataTypes));
        }
    }
}
