/*
 * Immutable data for the About screen, built in one piece by AboutViewModel from a logo, seven
 * nullable texts, a support-email link and version text.
 */
package app.about2

import android.graphics.drawable.Drawable
import app.support.LinkVariant
import listitem.UiModel

data class AboutUiModel(val logo: Drawable?,
                        val company: String?,
                        val webPage: String?,
                        val addressTitle: String?,
                        val address: String?,
                        val emailTitle: String?,
                        val email: LinkVariant,
                        val copyright: String?,
                        val version: String) : UiModel
