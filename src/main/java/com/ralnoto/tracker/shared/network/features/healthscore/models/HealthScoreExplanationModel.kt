/*
 * Optional domain string, null by default; the constant DOMAIN_VERSION holds the string "version".
 */
package com.ralnoto.tracker.shared.network.features.healthscore.models

data class HealthScoreExplanationModel(val domain: String? = null) {
    companion object {
        const val DOMAIN_VERSION = "version"
    }
}
