// Stand-in for Mob SMSSDK's EventHandler (own code, written from the app's callers).
package cn.smssdk;

/**
 * Receives the results of {@link SMSSDK} requests. Callbacks arrive on a background thread; when
 * result is not {@link SMSSDK#RESULT_COMPLETE}, data is a Throwable.
 */
public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
