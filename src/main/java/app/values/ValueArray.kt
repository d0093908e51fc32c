/*
 * Wraps any number of non-null values, passed as varargs, in a private array.
 */
package app.values

class ValueArray(
    vararg values: Any
) {

    private val values = values

    companion object

}
