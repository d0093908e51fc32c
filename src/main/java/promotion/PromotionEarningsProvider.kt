/*
 * Fetches the promotion-kind programs for the two earning info tab keys and emits them as one
 * list, with tab 1 ahead of tab 2.
 */
package promotion

import app.programs.model.AvailableProgramsItem.AvailableProgram
import app.programs.model.ContentKind
import io.reactivex.Single

class PromotionEarningsProvider(private val promotionRepository: ProgramsRepository) {

    fun sortedPromotions(): Single<List<AvailableProgram>> {
        return promotionRepository.promotionsFor(
            arrayOf(
                "earning_info_tab_1",
                "earning_info_tab_2",
            ),
            ContentKind.PROMOTION.key,
        )
            .toObservable()
            .flatMapIterable { it }
            .toSortedList { o1, o2 ->
                when {
                    // For example, fetching [tab_2, tab_1] compares tab_2 with tab_1 as 1, giving
                    // [tab_1, tab_2]. Any other pair of keys counts as equal.
                    o1.key == "earning_info_tab_1" && o2.key == "earning_info_tab_2" -> -1
                    o1.key == "earning_info_tab_2" && o2.key == "earning_info_tab_1" -> 1
                    else -> 0
                }
            }
    }

    companion object
}
