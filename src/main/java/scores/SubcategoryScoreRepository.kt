package scores

import io.reactivex.Single

/**
 * Tells which subcategories are among the user's lowest subscores.
 */
interface SubcategoryScoreRepository {

    /**
     * True when [category] (a goal category key) is among the [count] lowest subscores.
     */
    fun isCategoryAvailable(category: String, count: Int): Single<Boolean>

    /** Whether the category has the member's lowest subscore (ties included). */
    fun isWorstSubcategory(category: String): Single<Boolean> = isCategoryAvailable(category, 1)
}
