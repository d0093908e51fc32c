/*
 * Describes one parameter a service takes, as Gson fills it from JSON, including a type such as
 * boolean or select and a list of options. Its fields are private, so callers only learn which
 * constraint strings it carries, through the two checks.
 */
package com.ralnoto.tracker.shared.network.models

import com.google.gson.annotations.SerializedName

class ServiceParameterModel {
    private var key: String? = null
    private var name: String? = null
    private var type: String? = null
    /**
     * Gson reads the JSON key "default" into this field.
     */
    @SerializedName("default")
    private var defaultValue: String? = null
    private val constraints: MutableList<String> = mutableListOf()
    private val options: MutableList<ServiceParameterOptionModel> = mutableListOf()

    data class ServiceParameterOptionModel(
            private val value: String? = null,
            private val name: String? = null
    )

    fun isConstant() = constraints.contains(CONSTRAINT_CONSTANT)
    fun isMandatory() = constraints.contains(CONSTRAINT_MANDATORY)

    companion object {
        const val TYPE_BOOLEAN = "boolean"
        const val TYPE_TEXT = "text"
        const val TYPE_NUMBER = "number"
        const val TYPE_SELECT = "select"
        const val TYPE_EMAIL = "email"

        const val CONSTRAINT_CONSTANT = "constant"
        const val CONSTRAINT_MANDATORY = "mandatory"
    }
}
