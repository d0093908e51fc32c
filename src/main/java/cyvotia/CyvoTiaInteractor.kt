package cyvotia

import app.kotlin.Pair2
import app.programs.model.ContentKind

class CyvoTiaInteractor(
    private val cyvoTiaRepository: ServiceComponent
) {
    /**
     * The pair's first goes in as the section kind and second as the list.
     */
    fun loadPrograms(params: Pair2<ContentKind,List<ContentKind>>) =
        cyvoTiaRepository.getProgramSection(params.first, params.second)
            .l ( this::onDispose )


    private fun onDispose() {
    }

}
