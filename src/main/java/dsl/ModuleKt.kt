/*
 * Creates a DefinitionRegistry with both force flags, runs the declaration on it, and returns it.
 */
package dsl

import app.definitions.DefinitionRegistry

fun module(
    forceHidden: Boolean = false,
    forceReadOnly: Boolean = false,
    moduleDeclaration: Function1<DefinitionRegistry, Unit>,
): DefinitionRegistry {
    val registry = DefinitionRegistry(forceHidden, forceReadOnly)
    moduleDeclaration.invoke(registry)
    return registry
}
