/*
 * Creates a KoinApplication, applies the declaration block to it, and returns it.
 */
package dsl

import org.koin.core.KoinApplication

fun application(appDeclaration: Function1<KoinApplication, Unit>): KoinApplication {
    val builder = KoinApplication.init()
    appDeclaration.invoke(builder)
    return builder
}
