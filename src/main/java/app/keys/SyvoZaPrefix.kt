/*
 * Adds or strips the "syvoza-" prefix; stripping leaves unprefixed strings unchanged.
 */
package app.keys

fun String.stripSyvoZaPrefix(): String = removePrefix("syvoza-")

fun String.addSyvoZaPrefix(): String = "syvoza-$this"
