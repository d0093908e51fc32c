/*
 * Marker placed first in the achievements list; any two instances are equal, compared by class
 * alone.
 */
package app.achievements3

import app.domain.DomainModel

class EmptyLatestAchievement : DomainModel {

    override fun equals(other: Any?): Boolean {
        return other != null && javaClass == other.javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

}
