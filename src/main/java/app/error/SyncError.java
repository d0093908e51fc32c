package app.error;

import com.fenveria.core.error.ErrorType;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Error kinds reported by sync. Callers see the constant name through getName.
 */
public enum SyncError implements ErrorType {
    /**
     * Connection error.
     */
    CONNECTION,
    /**
     * SDK is not available.
     */
    SDK_UNAVAILABLE,
    /**
     * SDK is not available until its provider is updated.
     */
    SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED,
    /**
     * Permission error.
     */
    PERMISSION,
    /**
     * Sync is already in progress
     */
    SYNC_IS_ALREADY_IN_PROGRESS,
    /**
     * All permissions denied.
     */
    ALL_PERMISSIONS_DENIED,
    /**
     * Network error.
     */
    NETWORK,
    /**
     * Synchronization error.
     */
    SYNCHRONIZATION,
    /**
     * Internal error.
     */
    INTERNAL,
    /**
     * Quota violation.
     */
    QUOTA_VIOLATION,
    /**
     * Unknown error.
     */
    UNKNOWN;

    /**
     * All constants of this enum.
     */
    private static final EnumEntries<SyncError> errorCodes = EnumEntriesKt.enumEntries(SyncError.values());

    @Override
    public String getName() {
        // Uses the enum constant name, so renaming a constant changes the name callers receive.
        return name();
    }
}
