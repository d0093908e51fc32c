/*
 * Passes a program query from callers on to the repository and attaches a dispose hook to the
 * resulting stream.
 */
package cyvotia

import app.programs.model.ContentKind
import app.programs.model.WellbeingCategory

class CyvoTiaInteractor(
    private val cyvoTiaRepository: CyvoTiaRepository
) {
    /**
     * The pair's first element is the content kind and its second the category filter.
     */
    fun loadPrograms(params: Pair<ContentKind,List<WellbeingCategory>>) =
        cyvoTiaRepository.getAvailablePrograms(params.first, params.second)
            .doOnDispose ( this::onDispose )


    private fun onDispose() {
    }

}
