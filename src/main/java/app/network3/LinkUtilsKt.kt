/*
 * Picks a decoded server path out of resource links by relation name, via findDecodedServerPath.
 */
package app.network3

fun List<ResourceLink>.findSelfLink(): String? {
    return this.findDecodedServerPath("self")
}

fun List<ResourceLink>.findTagsLink(): String? {
    return this.findDecodedServerPath("http://fenveria.com/rels#tags")
}
