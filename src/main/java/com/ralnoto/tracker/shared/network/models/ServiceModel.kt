/*
 * Describes one service, with its subject, a validity flag, display text, parameters and links;
 * every single-value field is nullable and both lists start empty.
 */
package com.ralnoto.tracker.shared.network.models

data class ServiceModel(
        val id: String? = null,
        val kind: String? = null,
        val subject: SubjectModel? = null,
        val valid: Boolean? = null,
        val modificationTime: String? = null,
        val key: String? = null,
        val icon: String? = null,
        val name: String? = null,
        val description: String? = null,
        val parameters: List<ServiceParameterModel> = arrayListOf(),
        val links: List<LinkModel> = arrayListOf()
)
