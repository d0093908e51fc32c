package viewtype

import app.common.classNameHashCode as classNameHash

/**
 * RecyclerView view type of an item: the hash of its class name (app.common.classNameHashCode),
 * read as a property.
 */
val Any.classNameHashCode: Int
    get() = classNameHash()

/**
 * The same view type as a function of the item.
 */
fun viewTypeOf(item: Any): Int = item.classNameHash()

/** The view type of this item, read as a property (item.type). */
val Any.type: Int
    get() = viewTypeOf(this)
