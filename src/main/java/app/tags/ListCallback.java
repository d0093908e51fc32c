/*
 * Receives the list of TagState values that TagHelper's batch loaders produce.
 */
package app.tags;

import java.util.List;

public interface ListCallback
{
	void onResult(List<TagState> result);
}
