package com.fenveria.network.model

/**
 * The answer to a sample upload: one entry per stored sample.
 */
typealias HeaderSampleNetwork = List<String>
