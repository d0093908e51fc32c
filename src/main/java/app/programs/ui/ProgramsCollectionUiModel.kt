/*
 * Card item holding program models; the expansion flag is a body property, so equality ignores it
 * and copy() resets it to false.
 */
package app.programs.ui

import listitem.CardUiModel

data class ProgramsCollectionUiModel(val programs: List<ProgramUiModel>) : CardUiModel {
    private var expanded = false

    override var isExpanded: Boolean
        get() = expanded
        set(expanded) {
        this.expanded = expanded
    }
}
