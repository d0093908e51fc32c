/*
 * Holds the mutable like state of one entity that TagHelper fills in: count, whether the current
 * user's like is valid, label text, liker id and self link.
 */
package app.tags;

public class TagState
{
	public final String entityId;
	public final String entityKind;
	public int count;
	public boolean valid;
	public String label;
	public String userId;
	public String selfLink;

	public TagState()
	{
		this.entityId = "";
		this.entityKind = "";
	}

	public TagState(final String entityId, final String entityKind)
	{
		this.entityId = entityId;
		this.entityKind = entityKind;
	}
}
