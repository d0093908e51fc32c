/*
 * Data for a section header row, holding only its title text.
 */
package app.list.items

class TitleItem(val title: String) : ListItem
