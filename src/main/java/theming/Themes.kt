package theming

import com.galbevex.welloneapp.R

/**
 * The themes by branding code when the build has no tenant themes: the app's own theme, for no
 * code and for an empty one.
 */
fun defaultThemes(): Map<String?, Int?> = mapOf(
    null to R.style.AppTheme,
    "" to R.style.AppTheme
)
