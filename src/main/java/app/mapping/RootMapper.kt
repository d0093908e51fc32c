/*
 * Converts a RootNetwork response into the Root model by handing each part to its own mapper: the
 * API version and platform version and name are wrapped directly, custom data goes through
 * CustomMapper, every link through LinkMapper, and configuration categories and languages are
 * copied unchanged.
 */
package app.mapping

import com.fenveria.model.Api
import com.fenveria.model.Configuration
import com.fenveria.model.Platform
import com.fenveria.model.Root
import com.fenveria.network.model.ApiNetwork
import com.fenveria.network.model.ConfigurationNetwork
import com.fenveria.network.model.PlatformNetwork
import com.fenveria.network.model.RootNetwork

object RootMapper {

    fun toRoot(root: RootNetwork): Root {
        // Arguments are positional, so their order must match Root's constructor: api, custom,
        // links, platform, configuration.
        return Root(
            toApi(root.api),
            CustomMapper.toCustom(root.custom),
            root.links.map {
                LinkMapper.toLink(it)
            },
            toPlatform(root.platform),
            toConfiguration(root.configuration)
        )
    }

    private fun toApi(api: ApiNetwork): Api {
        return Api(api.version)
    }

    private fun toConfiguration(conf: ConfigurationNetwork): Configuration {
        return Configuration(
            conf.sharingCategories,
            conf.languages,
            conf.messageCategories
        )
    }

    private fun toPlatform(platform: PlatformNetwork): Platform {
        return Platform(
            platform.version,
            platform.name
        )
    }

}
