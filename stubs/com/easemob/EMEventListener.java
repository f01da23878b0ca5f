// Stand-in for EaseMob SDK's EMEventListener (own code, written from the app's callers).
package com.easemob;

/** Told of IM events. */
public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
