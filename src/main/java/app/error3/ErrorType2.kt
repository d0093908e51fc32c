package app.error3

import com.fenveria.core.error.ErrorType

/**
 * Errors of a health platform connection (Samsung Health): why the platform cannot be reached, and
 * why a write into its database failed.
 */
enum class ErrorType2 : ErrorType {
    NOT_INSTALLED,
    OLD_VERSION_SDK,
    OLD_VERSION,
    OLD_VERSION_PLATFORM,
    TIMEOUT,
    DISABLED,
    USER_PASSWORD_NEEDED,
    PLATFORM_SIGNATURE_FAILURE,
    USER_AGREEMENT_NEEDED,
    CONNECTION_ERROR,
    UNKNOWN,
    DB_INVALID_DATA,
    DB_OUT_OF_SPACE,
    DB_UNKNOWN_ERROR,
    PERMISSION_ERROR,
    SYNC_IS_ALREADY_IN_PROGRESS;

    override fun getName() = name
}
