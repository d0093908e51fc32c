package com.fenveria.model

/**
 * The API version announced by the root resource.
 */
data class Api(val version: Int)
