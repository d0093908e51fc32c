package app.suppression

import app.util.throwable.ThrowableSuppressor

internal abstract class SuppressAwareThrowable : ThrowableSuppressor() {
    // An unknown SDK version counts as new enough
    private fun isSdkAtLeast(api: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        return sdkInt == null || sdkInt >= api
    }

    /**
     * Below API 19 this defers to the superclass, since Throwable.addSuppressed is only present
     * from API 19 on. An unknown SDK calls addSuppressed directly.
     */
    override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        if (!isSdkAtLeast(19))
            super.addSuppressedSafely(cause, exception)
        else
            cause.addSuppressed(exception)
    }

    private object SdkVersion {
        // Build.VERSION.SDK_INT read by reflection; null off Android or when not positive
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null] as? Int
        } catch (ex: Throwable) {
            // Any reflection failure yields null, which callers treat as a new enough SDK.
            null
        }.let { int ->
            if (int != null && int <= 0) null else int
        }
    }
}
