package branding

/**
 * The tenant branding the app applies: primary color or URL, the logo URLs, and whether the
 * "powered by" footer shows (storedFlag).
 */
data class BrandingInfo(
    val primaryUrl: String?,
    val themeLogoUrl: String?,
    val brokerLogoUrl: String?,
    val footerLogoUrl: String?,
    val storedFlag: Boolean
) {
    companion object {
        /**
         * No branding: nothing set and the flag off.
         */
        @JvmStatic
        fun empty(): BrandingInfo = BrandingInfo(null, null, null, null, false)
    }
}
