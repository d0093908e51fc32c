package dsl

import org.koin.core.KoinApplication as ApplicationBuilder

/**
 * Runs the declaration on a new builder and returns that same builder.
 */
fun application(appDeclaration: Function1<ApplicationBuilder, Unit>): ApplicationBuilder {
    val builder = ApplicationBuilder.init()
    appDeclaration.invoke(builder)
    return builder
}
