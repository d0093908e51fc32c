package app.rx

import com.fenveria.model.Identifiable
import com.fenveria.network.model.BaseNetwork

/**
 * Merges two lists of Identifiable instances.
 * Items of list1 sharing an id with an item of list2 are replaced by it.
 */
object ListMerger {
fun mergeById(list1: List<Identifiable>,
              list2: List<Identifiable>): MutableList<Identifiable> {

    // Works on a copy, so list1 is never modified.
    var list = list1.toMutableList()

    for (t in list2) {
        list = list.filterIndexed { _, next ->
            next.id != t.id
        }.toMutableList()
    }

    // Replacements go to the end. Example: ids [1,2,3] merged with [2,4] give [1,3,2,4].
    list.addAll(list2)

    return list
}

/**
 * Merges two lists of BaseNetwork instances.
 * Items of list1 sharing an id with an item of list2 are replaced by it.
 */
fun mergeNetworks(list1: List<BaseNetwork>,
                  list2: List<BaseNetwork>): MutableList<BaseNetwork> {

    // Works on a copy; same rule as mergeById, e.g. [1,2,3] and [2,4] give [1,3,2,4].
    var list = list1.toMutableList()

    for (t in list2) {
        list = list.filterIndexed { _, next ->
            next.id != t.id
        }.toMutableList()
    }

    list.addAll(list2)

    return list
}
}
