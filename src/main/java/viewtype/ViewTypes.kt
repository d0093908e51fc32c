package viewtype

/**
 * The RecyclerView view type of a list item: items of one class share a view type.
 */
fun viewTypeOf(item: Any): Int = item.javaClass.name.hashCode()

/** The view type of this item, read as a property (item.classNameHashCode). */
val Any.classNameHashCode: Int
    get() = viewTypeOf(this)

/** The view type of this item, read as a property (item.type). */
val Any.type: Int
    get() = viewTypeOf(this)
