/*
 * Base for the action classes: it keeps the caller's Handler and wraps each result as a pooled
 * Message that is delivered through that Handler's looper.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;

public class BaseAction
{
	protected Handler _handler;
	
	public BaseAction(Handler handler)
	{
		_handler = handler;
	}

	public void sendActionMsg(int msgType,Object msgObj)
	{
		Message msg = Message.obtain();
		msg.what = msgType;
		msg.obj = msgObj;
		_handler.sendMessage(msg);
	}
	
	/**
	 * Same as the two-argument form, but also fills arg1 for a second integer alongside the what
	 * code.
	 */
	public void sendActionMsg(int msgType,int arg1,Object msgObj)
	{
		Message msg = Message.obtain();
		msg.what = msgType;
		msg.obj = msgObj;
		msg.arg1= arg1;
		_handler.sendMessage(msg);
		
	}
}
