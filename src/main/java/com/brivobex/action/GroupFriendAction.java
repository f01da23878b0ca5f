/*
 * Sends signed HTTP requests for one handler and reports each reply back through sendActionMsg: it
 * fetches the members of an invitation's group, looks up one chat user's nickname, and sets or
 * reads a friend's role in the current invitation. Each method fills a BaseRequest with a URL or
 * body parameters, attaches a callback, and then sends it with doSignGet or doSignPost. The what
 * codes are 0 for returned data, 2 for a role that was set, 3 for a server message, and
 * MSG_INTERNET_ERROR on a network failure. setTag and getTag read the user and the invitation from
 * the UserInfo and InvitationInfo singletons, so a current invitation must be set before either is
 * called.
 */
package com.brivobex.action;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.domain.ImUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.RoleJson;
import com.brivobex.bean.UserBean;
import com.brivobex.utils.StringUtil;

public class GroupFriendAction extends BaseAction{

	public GroupFriendAction(Handler handler) {
		super(handler);
	}
	
	/**
	 * @param userid  登录用户的user_id
	 * @param qj_id 请柬id
	 * @param owner_id 请柬主人id
	 */
	public void getGroupFriend(String userid, String qj_id, String owner_id) {
		BaseRequest bq = new BaseRequest();
		// The query is built by plain concatenation of the values as given; for example, userid
		// "5", qj_id "12" and owner_id "7" give
		// "invitation/groupmember?uid=5&qj_id=12&owner_id=7".
		StringBuffer sb = new StringBuffer("invitation/groupmember");
		sb.append("?uid="+userid);
		sb.append("&qj_id="+qj_id);
		sb.append("&owner_id="+owner_id);
		bq.url = sb.toString();
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.v("TAG", "result="+result.result);
				UserBean ub = JSONObject.parseObject(result.result, UserBean.class);
				// A code of "1" sends the whole parsed UserBean with what 0; any other code sends
				// only the server's msg text with what 3.
				if(ub.error_code.equals("1")){
					sendActionMsg(0,ub);
				}else{
					sendActionMsg(3, ub.msg);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is only logged here, so the handler gets no message for it.
				Log.v("TAG", error.getMessage()+msg);
			}
		});
		bq.doSignGet();
	}
	
	/**
	 * Fills the given ImUser in place with a header letter, username and avatar path, then sends
	 * that same object with what 0, so the caller's instance is changed.
	 */
	public void getNickName(final ImUser from) {
				BaseRequest bq = new BaseRequest();
				StringBuffer sb = new StringBuffer("user/nickname");
				sb.append("?uid="+from.getEid());
				bq.url = sb.toString();
				bq.SetcallBack(new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String name = JSON.parseObject(result.result).getString("nickname");
						String first;
						// A null or empty nickname gets the header "#"; otherwise the header is
						// the first letter of converterToSpell's result, uppercased, so "li" gives
						// "L".
						if(TextUtils.isEmpty(name)){
							first = "#";
						}else{
							first = StringUtil.converterToSpell(name).substring(0, 1).toUpperCase();
						}
						
						from.setHeader(first);
						from.setUsername(name);
						// Same avatar rule as in GroupFriendsAction: eid "8" gives
						// "/public/upload/headimg/8/109.jpg?rand=...".
						from.setAvatar("/public/upload/headimg/"+from.getEid()+"/"+Integer.toOctalString(Integer.parseInt(from.getEid()))+"9.jpg?rand="+Math.random());
						sendActionMsg(0, from);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The payload here is the int 500, unlike setTag and getTag, which send
						// MSG_INTERNET_MESSAGE.
						sendActionMsg(ActionType.MSG_INTERNET_ERROR, 500);
						
					}

				});
				bq.doSignGet();		
				
	}
	
	 /**
	 * 确定/修改 好友蜜友
	 * @param friend_id
	 * @param role_id
	 * @param role_name
	 */
	public void setTag(final String friend_id, final String role_id, final String role_name) {
			// Posts the role for friend_id in the current invitation. On error_code "1" it sends
			// what 2 with role_name; other codes send nothing.
			BaseRequest br = new BaseRequest();
			// The "" + prefix turns the user id and the invitation id into strings for the body
			// parameters.
			br.params.addBodyParameter("uid", "" + UserInfo.getInstance().getUserId());
			br.params.addBodyParameter("qj_id", "" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
			br.params.addBodyParameter("friends_id", friend_id);
			br.params.addBodyParameter("role_id", role_id);
			br.params.addBodyParameter("role_name", role_name);
			Log.v("TAG", "uid="+UserInfo.getInstance().getUserId()+"qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id()+"friends_id="+friend_id+"role_id="+role_id+"role_name="+role_name);
			br.url = "invitation/role_name";
			br.SetcallBack(new RequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					String json = responseInfo.result.toString();
					String error_code = JSONObject.parseObject(json).getString("error_code");
					if ("1".equals(error_code)) {
						// The handler gets back the role_name that was passed in, not a value read
						// from the reply.
						sendActionMsg(2,role_name);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					sendActionMsg(ActionType.MSG_INTERNET_ERROR, ActionType.MSG_INTERNET_MESSAGE);
				}
			});
			br.doSignPost();
		}

	 /**
	  * Same request and reply rule as getTag in GroupFriendsAction.
	  */
	 public void getTag() {
		BaseRequest br = new BaseRequest();
		br.url = "invitation/user_role?uid=" + UserInfo.getInstance().getUserId() + "&qj_id=" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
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
