/*
 * Only forwards a Handler to BaseAction; it defines no requests.
 */
package com.brivobex.action;

import android.os.Handler;

public class MyDetailAction extends BaseAction {
    public MyDetailAction(Handler handler) {
        super(handler);
    }
}
