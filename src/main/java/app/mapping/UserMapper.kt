/*
 * Converts a UserNetwork into the User model, copying most fields unchanged, mapping each link
 * through LinkMapper and building a Name only when the network name is present.
 */
package app.mapping

import com.fenveria.model.Name
import com.fenveria.model.User
import com.fenveria.network.model.UserNetwork

object UserMapper {

    fun toUser(userNetwork: UserNetwork): User {
        return User(
            userNetwork.id,
            userNetwork.links.map {
                LinkMapper.toLink(it)
            },
            userNetwork.email,
            userNetwork.name?.let {
                Name(
                    it.displayName,
                    it.lastName,
                    it.firstName
                )
            },
            userNetwork.about,
            userNetwork.language,
            userNetwork.kind,
            userNetwork.joinTime,
            userNetwork.expirationTime,
            userNetwork.modificationTime,
            userNetwork.timezone,
            userNetwork.termsOfUse,
            userNetwork.valid,
            userNetwork.emailConfirmed
        )
    }
}
