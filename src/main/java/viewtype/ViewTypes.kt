package viewtype

/**
 * The RecyclerView view type of a list item: items of one class share a view type.
 */
fun viewTypeOf(item: Any): Int = item.javaClass.name.hashCode()
