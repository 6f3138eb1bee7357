/*
 * Single-method hook through which code hands an arbitrary value to a receiver.
 */
package unnamed;

public interface Callback
{
	public void onValue(Object object);
}
