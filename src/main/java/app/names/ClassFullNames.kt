/*
 * Memoizes the JVM binary name of Kotlin classes in a process-wide concurrent map that is filled
 * on each class's first lookup.
 */
package app.names

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val cache = ConcurrentHashMap<KClass<*>, String>()

/**
 * Two threads that miss at the same time may both compute the name, but both store the same
 * string.
 */
fun KClass<*>.getFullName(): String =
    cache[this] ?: loadFullName(this)

private fun loadFullName(target: KClass<*>): String {

    val fullName = target.java.name

    cache[target] = fullName

    return fullName
}
