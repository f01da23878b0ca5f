// Stand-in for EaseMob SDK's EMGroup (own code, written from the app's callers).
package com.easemob.chat;

/** An IM group; the app only names the type. */
public class EMGroup {
}
