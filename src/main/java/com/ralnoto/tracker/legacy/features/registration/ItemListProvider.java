/*
 * Declares a single method that supplies a raw, untyped list of items.
 */
package com.ralnoto.tracker.legacy.features.registration;

import java.util.List;

public interface ItemListProvider {
    List getItems();
}
