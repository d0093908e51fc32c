/*
 * Holds one mutable static int used as a layout resource identifier.
 */
package app.res.ids;

public abstract class DetailLayoutIds {

	public static int detailLayoutId = 2131361810;

}
