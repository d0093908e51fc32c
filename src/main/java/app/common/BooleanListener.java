/*
 * Callback interface whose one method receives a boolean toggle value.
 */
package app.common;

public interface BooleanListener
{
	void onToggled(boolean b);
}
