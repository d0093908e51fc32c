/*
 * A time range from time to endTime; both ends are required.
 */
package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName

data class SegmentNetwork(
      @SerializedName("time")
      val time: Date,
      @SerializedName("endTime")
      val endTime: Date
)
