/*
 * Declares one method that reports how many items there are.
 */
package app.adapters;

public interface ItemCounter {
    int count();
}
