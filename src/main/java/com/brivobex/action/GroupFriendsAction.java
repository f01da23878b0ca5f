/*
 * Fetches chat users' display names and roles, and writes the results into the objects the caller
 * passes in. Each method builds a BaseRequest with a query-string URL, attaches a RequestCallBack
 * and sends it with doSignGet. On success the callback fills the given ViewHolder or ImUser, or
 * parses a RoleJson, and hands that same instance to sendActionMsg. getTag reads the UserInfo and
 * InvitationInfo singletons, so a current invitation must be set before it is called.
 */
package com.brivobex.action;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.easemob.chatuidemo.domain.ImUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.RoleJson;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;

/**
 * Network actions for chat members. Each result reaches the Handler through sendActionMsg, with
 * what 0 for data and 404 plus the network-error message for a failed request.
 */
public class GroupFriendsAction extends BaseAction{
	
	public GroupFriendsAction(Handler handler) {
		super(handler);
	}
	
	/**
	 * Looks up the nickname for uid from and stores it in holder.name. The holder itself is sent,
	 * so the receiver knows which row the name belongs to.
	 */
	public void getNickName(String from,final MessageAdapter.ViewHolder holder) {
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("user/nickname");
		// The uid goes in the query string, not in the body, and from is concatenated without any
		// encoding.
		sb.append("?uid=" + from);
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				LogUtil.log("true_name", "获取用户姓名=" + result.result);
				JSONObject object = JSON.parseObject(result.result);
				// fastjson's getString returns null when the reply has no nickname key, and that
				// null is then stored in holder.name.
				holder.name = object.getString("nickname");
				sendActionMsg(0, holder);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}

		});
		bq.doSignGet();		
		
		
	}
	/**
	 * Same flow as getNickName, but reads the "truename" field.
	 */
	public void getTrueName(String from,final MessageAdapter.ViewHolder holder) {
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("user/truename");
		sb.append("?uid=" + from);
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject object = JSON.parseObject(result.result);
				// This writes the same holder.name that getNickName writes, so if both run on one
				// holder, whichever reply arrives last wins.
				holder.name = object.getString("truename");
				sendActionMsg(0, holder);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}

		});
		bq.doSignGet();		
		
	}
	
	/**
	 * Fills the header, username and avatar of from, starting from its true name. The header is
	 * the first letter of the name's spelling, upper-cased.
	 */
	public void getTrueName(final ImUser from) {
		BaseRequest bq = new BaseRequest();
		StringBuffer sb = new StringBuffer("user/truename");
		sb.append("?uid=" + from.getEid());
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				String name = JSON.parseObject(result.result).getString("truename");
				// The header is the first character of the converted name, upper-cased. For
				// example, a spelling of "zhang" gives "Z". If the converted string is empty,
				// substring(0, 1) throws StringIndexOutOfBoundsException and no message is sent.
				String first = StringUtil.converterToSpell(name).substring(0, 1).toUpperCase();
				
				from.setHeader(first);
				// The true name replaces whatever username the ImUser held before.
				from.setUsername(name);
				// The eid appears twice, the second time in octal followed by 9: eid "8" gives
				// "/public/upload/headimg/8/109.jpg". The random query value gives every call a
				// distinct URL. parseInt throws if eid is not a decimal int.
				from.setAvatar("/public/upload/headimg/"+from.getEid()+"/"+Integer.toOctalString(Integer.parseInt(from.getEid()))+"9.jpg?rand="+Math.random());
				sendActionMsg(0, from);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
			}

		});
		bq.doSignGet();		
		
	}
	
	 /**
	  * Fetches the current user's role in the current invitation. It replies only when error_code
	  * is "1"; any other code sends nothing.
	  */
	 public void getTag() {
			BaseRequest br = new BaseRequest();
			// Both singletons are read while the URL is built. If getCurrentInvitation returns
			// null, this line throws before any request is sent, and userId is sent as it stands,
			// including its default of 0.
			br.url = "invitation/user_role?uid=" + UserInfo.getInstance().getUserId() + "&qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
			// This is a raw RequestCallBack, so the result is an Object and has to go through
			// toString before it is parsed.
			br.SetcallBack(new RequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					RoleJson json = JSONObject.parseObject(responseInfo.result.toString(), RoleJson.class);
					if ("1".equals(json.error_code)) {
						sendActionMsg(0,json);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
				}
			});
			br.doSignGet();
		}

	 
}
