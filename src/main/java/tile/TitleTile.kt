/*
 * A DomainItem carrying only a title string, with no icon.
 */
package tile

class TitleTile(val title: String) : DomainItem
