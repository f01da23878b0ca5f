/*
 * Creates or edits an invitation for the current UserInfo user with a signed POST to
 * invitation/add or invitation/edit. Both send the same core fields, with numbers turned into
 * strings, and add the ticket fields only as a pair. The reply is parsed into InvitationDetail. On
 * success it is filled in as the user's own invitation and handed to the Handler; otherwise its
 * msg is sent. A network failure gives MSG_INTERNET_ERROR.
 */
package com.brivobex.action;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.LogUtil;

public class CreateInvitationAction extends BaseAction
{

	public CreateInvitationAction(Handler handler)
	{
		super(handler);
	}
	/**
	 * wd_begintime is sent as its decimal string exactly as given; no unit conversion happens
	 * here.
	 */
	public void CreateInvitation(String type,String remark,long wd_begintime,String place,String qj_photo,
			int template_id,String photo_position,int clothing,int limit,String address,String ticket_price,String ticket_description)
	{
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/add";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("type", type);
		bq.params.addBodyParameter("remark", remark);
		bq.params.addBodyParameter("wd_begintime", String.valueOf(wd_begintime));
		bq.params.addBodyParameter("place", place);
		bq.params.addBodyParameter("qj_photo", qj_photo);
		bq.params.addBodyParameter("template_id", String.valueOf(template_id));
		bq.params.addBodyParameter("photo_position", String.valueOf(photo_position));
		bq.params.addBodyParameter("limit", String.valueOf(limit));
		bq.params.addBodyParameter("clothing", String.valueOf(clothing));
		bq.params.addBodyParameter("address",address);
		// The ticket fields go out only when both are non-empty: price "20" with an empty
		// description sends neither.
		if(!TextUtils.isEmpty(ticket_price) && !TextUtils.isEmpty(ticket_description))
		{
			bq.params.addBodyParameter("ticket_price", ticket_price);
			bq.params.addBodyParameter("ticket_description", ticket_description);
		}
		bq.SetcallBack(new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络访问错误");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						LogUtil.log(arg0.result);
						// fastjson fills the detail straight from the reply text; the error_code
						// check below decides whether it is used.
						InvitationDetail MyDetail = JSON.parseObject(arg0.result, InvitationDetail.class);
						if("1".equals(MyDetail.getError_code()))
						{
							// Copies wd_begintime into begintime and uid into user_id, marks the
							// invitation as the user's own and not a demo, and sets status and
							// self_status to 0, so the Handler gets one ready object.
							MyDetail.setBegintime(MyDetail.getWd_begintime());
							MyDetail.setIsMy(true);
							MyDetail.setUser_id(MyDetail.getUid());
							MyDetail.setIsDemo(false);
							MyDetail.setStatus(0);
							MyDetail.setSelf_status(0);
							sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, MyDetail);
						}
						else
						{
							sendActionMsg(ActionType.MSG_RESPONSE_ERROR, MyDetail.getMsg());
						}
					}
				});
		bq.doSignPost();
	}
	
	/**
	 * Takes the create fields plus qj_id, qj_code and groupid for the invitation being changed;
	 * qj_id is an int sent as its string.
	 */
	public void EditInvitation(int qj_id,String type,String remark,long wd_begintime,String place,String qj_photo,
			int template_id,String photo_position,int clothing,int limit,String address,String ticket_price,String ticket_description,String qj_code,String groupid)
	{
		BaseRequest bq = new BaseRequest();
		bq.url = "invitation/edit";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", qj_id+"");
		bq.params.addBodyParameter("type", type);
		bq.params.addBodyParameter("remark", remark);
		bq.params.addBodyParameter("wd_begintime", String.valueOf(wd_begintime));
		bq.params.addBodyParameter("qj_code",qj_code);
		bq.params.addBodyParameter("groupid",groupid);
		bq.params.addBodyParameter("place", place);
		bq.params.addBodyParameter("qj_photo", qj_photo);
		bq.params.addBodyParameter("template_id", String.valueOf(template_id));
		bq.params.addBodyParameter("photo_position", String.valueOf(photo_position));
		bq.params.addBodyParameter("limit", String.valueOf(limit));
		bq.params.addBodyParameter("clothing", String.valueOf(clothing));
		bq.params.addBodyParameter("address",address);
		// Same pairing rule as in create: a price without a description, or a description without
		// a price, sends neither field.
		if(!TextUtils.isEmpty(ticket_price) && !TextUtils.isEmpty(ticket_description))
		{
			bq.params.addBodyParameter("ticket_price", ticket_price);
			bq.params.addBodyParameter("ticket_description", ticket_description);
		}
		bq.SetcallBack(new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						LogUtil.log("error_log",""+arg0.getExceptionCode());
						sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络访问错误");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0)
					{
						LogUtil.log(arg0.result);
						InvitationDetail MyDetail = JSON.parseObject(arg0.result, InvitationDetail.class);
						// Success handling matches CreateInvitation exactly, so an edited
						// invitation also comes back with status and self_status set to 0,
						// whatever they were before.
						if("1".equals(MyDetail.getError_code()))
						{
							MyDetail.setBegintime(MyDetail.getWd_begintime());
							MyDetail.setIsMy(true);
							MyDetail.setUser_id(MyDetail.getUid());
							MyDetail.setIsDemo(false);
							MyDetail.setStatus(0);
							MyDetail.setSelf_status(0);
							sendActionMsg(ActionType.MSG_RESPONSE_SUCCESS, MyDetail);
						}
						else
						{
							sendActionMsg(ActionType.MSG_RESPONSE_ERROR, MyDetail.getMsg());
						}
					}
				});
		bq.doSignPost();
	}
}
