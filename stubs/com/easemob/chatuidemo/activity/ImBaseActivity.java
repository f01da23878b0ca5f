// Stand-in for the EaseMob chat demo's base activity (ImBaseActivity; own code, written from the app's callers).
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

/** The base of the chat screens: a plain FragmentActivity. */
public class ImBaseActivity extends FragmentActivity {
}
