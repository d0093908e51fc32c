package com.fenveria.network.model

import java.util.Date
import com.google.gson.annotations.SerializedName as c_2

/**
 * Date is mutable and copy() is shallow, so copies share both Date instances.
 */
data class SegmentNetwork(
      @c_2("time")
      val time: Date,
      @c_2("endTime")
      val endTime: Date
)
