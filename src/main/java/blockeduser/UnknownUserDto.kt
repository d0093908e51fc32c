package blockeduser

import app.domain.DomainModel

/**
 * The row that leads the blocked-users list (its header); it carries no user.
 */
class UnknownUserDto : DomainModel
