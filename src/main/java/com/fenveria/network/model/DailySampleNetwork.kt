/*
 * Adds a required date and type, both strings, to the time, origin id and source of an upload
 * entry.
 */
package com.fenveria.network.model

abstract class DailySampleNetwork : BaseUploadResource() {

    abstract val date: String

    abstract val type: String

}
