/*
 * Maps a User to its storage entity; a null name or joinTime stays null, and joinTime is stored as
 * its numeric time value.
 */
package app.mapper

import com.fenveria.model.User
import com.fenveria.storage.model.NameEntity
import com.fenveria.storage.model.UserInfoEntity

object UserMapper {

    fun toUserInfoEntity(user: User): UserInfoEntity {
        return UserInfoEntity(id = user.id, email = user.email,
                name = user.name?.let {
                    NameEntity(it.displayName, it.lastName, it.firstName)
                }, joinTime = user.joinTime?.time
        )
    }
}
