/*
 * Holds one mutable static int used as a layout resource identifier.
 */
package app.res.ids;

public abstract class ItemLayoutIds {

	public static int itemLayoutId = 2131558462;
}
