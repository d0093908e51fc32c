package com.ralnoto.tracker.legacy.features.registration

/**
 * True for a char that is neither a letter nor a digit, such as punctuation or a space.
 */
fun Char.isNotLetterNorDigit(): Boolean = !isLetterOrDigit()
