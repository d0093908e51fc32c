/*
 * The top-level Gson document, which nests the api, custom, platform and configuration sections
 * beside a list of links.
 */
package com.fenveria.network.model

import com.google.gson.annotations.SerializedName

data class RootNetwork(
      @SerializedName("api")
      val api: ApiNetwork,
      @SerializedName("custom")
      val custom: CustomNetwork,
      @SerializedName("links")
      val links: List<LinkNetwork>,
      @SerializedName("platform")
      val platform: PlatformNetwork,
      @SerializedName("configuration")
      val configuration: ConfigurationNetwork
)
