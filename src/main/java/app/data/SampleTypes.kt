package app.data

import com.fenveria.network.model.DailySampleNetwork
import com.fenveria.network.model.SampleNetwork

/** A daily sample to save (one value per day). */
typealias SampleSave = DailySampleNetwork

/** A sample to save, replace or delete (upsert and delete operations). */
typealias SampleReplace = SampleNetwork
