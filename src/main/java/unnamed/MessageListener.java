/*
 * Callback that receives one message as a String named source.
 */
package unnamed;

public interface MessageListener {
	void onMessage(String source);
}
