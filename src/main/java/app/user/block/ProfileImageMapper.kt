/*
 * Converts user network models into blocked-user domain models, sorted by display name.
 */
package app.user.block

import blockeduser.BlockedUserDomainModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import com.ralnoto.tracker.shared.network.models.UserModel

object ProfileImageMapper {

	@JvmStatic
	fun toProfileItems(usersList: List<UserModel>): List<BlockedUserDomainModel> {
		// Users without an id are dropped. A missing media list, profile medium, image format or
		// href only leaves avatarHref null and does not drop the user.
		return usersList.mapNotNull { userModel ->
			val userMedialList = userModel.media
			// The first profile medium is used, and within it the first image format.
			val profile = userMedialList?.find { mediumModel ->
				mediumModel?.type == MediumType.PROFILE_TYPE.typeName
			}
			val formatsList = profile?.formats
			val image = formatsList?.find { formatModel ->
				formatModel?.type == FormatType.IMAGE_TYPE.typeName
			}
			val imgUrl = image?.href
			userModel.id?.let { userId ->
				BlockedUserDomainModel(
					id = userId,
					avatarHref = imgUrl,
					name = userModel.name?.displayName
				)
			}
		}.sortedWith(SortKeyComparator())
	}

	private class SortKeyComparator : Comparator<BlockedUserDomainModel> {
		override fun compare(o1: BlockedUserDomainModel, o2: BlockedUserDomainModel): Int {
			// compareValues puts null names before any non-null name.
			return compareValues(o1.name, o2.name)
		}
	}
}
