package app.common;

/**
 * A wrapper class that allows to consume the value that is contained in it only once;
 * any subsequent consume returns null.
 */
public final class OnceValue<T>
{

	private final T value;

	private boolean consumed;

	public OnceValue(T value)
	{
		this.value = value;
	}

	public final boolean isConsumed()
	{
		return consumed;
	}

	public final T getValue()
	{
		return value;
	}

	/**
	 * Only the first call returns the value. A stored null looks the same as consumed, so check
	 * isConsumed.
	 */
	public final T consume()
	{
		T value = null;

		if(!consumed)
		{
			consumed = true;

			value = this.value;
		}
		return value;
	}
}
