package app.list.items

/**
 * A row of [ItemAdapter]: a [TitleItem] header or an [ActionItem].
 */
interface ListItem
