package cyvotia

import app.programs.model.ContentKind
import app.programs.model.WellbeingCategory
import cyvotia.CyvoTiaRepository as ServiceComponent

class CyvoTiaInteractor(
    private val cyvoTiaRepository: ServiceComponent
) {
    /**
     * The pair's first goes in as the section kind and second as the list.
     */
    fun loadPrograms(params: Pair<ContentKind,List<WellbeingCategory>>) =
        cyvoTiaRepository.getAvailablePrograms(params.first, params.second)
            .doOnDispose ( this::onDispose )


    private fun onDispose() {
    }

}
