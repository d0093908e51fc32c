// Stand-in for com.samsung.android.sdk.healthdata.HealthPermissionManager (Samsung Health Data SDK): asks for and
// reports read/write permissions per data type. The user grants what the app asks for (requestPermissions), and
// the store keeps it; isPermissionAcquired reports whether each key was granted.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HealthPermissionManager {
    public enum PermissionType {
        READ,
        WRITE
    }

    /** A data type (e.g. "com.samsung.health.step_count") with READ or WRITE; getDataType() and getPermissionType() give the two parts. */
    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        public String getDataType() {
            return dataType;
        }

        public PermissionType getPermissionType() {
            return permissionType;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof PermissionKey)) {
                return false;
            }
            PermissionKey key = (PermissionKey) other;
            return String.valueOf(dataType).equals(String.valueOf(key.dataType)) && permissionType == key.permissionType;
        }

        @Override
        public int hashCode() {
            return String.valueOf(dataType).hashCode() * 31 + String.valueOf(permissionType).hashCode();
        }
    }

    /** The outcome of requestPermissions: whether each key asked for was granted. */
    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        public PermissionResult(int status, Map<PermissionKey, Boolean> resultMap) {
            super(status, resultMap.size());
            this.resultMap = Collections.unmodifiableMap(resultMap);
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        HealthDataStore.grant(keys);
        return ResultHolders.of(new PermissionResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, isPermissionAcquired(keys)));
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> granted = new LinkedHashMap<>();
        for (PermissionKey key : keys) {
            granted.put(key, HealthDataStore.isGranted(key));
        }
        return granted;
    }
}
