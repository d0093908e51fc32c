/*
 * Stores definitions after setting their hidden and read-only flags, with the registry's
 * constructor-wide force flags able to switch either flag on for every definition added.
 */
package app.definitions

import sq.Definition
import sq.DefinitionOptions

class DefinitionRegistry(
    private val forceHidden: Boolean,
    private val forceReadOnly: Boolean
) {
    val definitions: ArrayList<Definition> = ArrayList()
    val names: ArrayList<Definition> = ArrayList()

    fun addDefinition(definition: Definition, options: DefinitionOptions) {
        applyOptions(definition, options)
        definitions.add(definition)
    }

    private fun applyOptions(definition: Definition, options: DefinitionOptions) {
        // Each flag is true when either the per-call option or the matching force flag is true, so
        // a false option never clears a forced flag.
        definition.options.hidden = options.isHidden || forceHidden
        definition.options.readOnly = options.isReadOnly || forceReadOnly
    }
}
