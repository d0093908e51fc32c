/*
 * Holds an int state and the error from the last fail call; setState clears the error. The initial
 * state is 0, which matches neither constant.
 */
package app.state;

public class StatusHolder
{

	public static int STATE_OK = 1;
	public static int STATE_FAILED = 2;

	private int state;
	private Throwable error;

	public int getState()
	{
		return state;
	}

	public void fail(Throwable error)
	{
		this.state = STATE_FAILED;
		this.error = error;
	}

	public void setState(int state)
	{
		this.state = state;
		this.error = null;
	}
}
