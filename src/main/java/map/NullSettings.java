/*
 * An empty CameraUpdate2 implementation that adds no fields or methods.
 */
package map;

import ui.base.CameraUpdate2;

public final class NullSettings implements CameraUpdate2 {
}
