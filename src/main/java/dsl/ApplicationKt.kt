package dsl

import app.core.ApplicationBuilder

/**
 * Runs the declaration on a new builder and returns that same builder.
 */
fun application(appDeclaration: Function1<ApplicationBuilder, Unit>): ApplicationBuilder {
    val builder = ApplicationBuilder.create()
    appDeclaration.invoke(builder)
    return builder
}
