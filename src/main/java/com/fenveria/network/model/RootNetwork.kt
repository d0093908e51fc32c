package com.fenveria.network.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * All five fields are non-null with no defaults, so each must be given.
 */
data class RootNetwork(
      @c_2("api")
      val api: ApiNetwork,
      @c_2("custom")
      val custom: CustomNetwork,
      @c_2("links")
      val links: List<LinkNetwork>,
      @c_2("platform")
      val platform: PlatformNetwork,
      @c_2("configuration")
      val configuration: ConfigurationNetwork
)
