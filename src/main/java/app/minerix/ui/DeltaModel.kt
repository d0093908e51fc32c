/*
 * Holds one delta amount and whether it went up, down or stayed the same.
 */
package app.minerix.ui

class DeltaModel(val status: DeltaStatus, val delta: Int) {
	enum class DeltaStatus { INCREASED, DECREASED, UNCHANGED}
}
