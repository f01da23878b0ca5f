/*
 * Sends the wedding-photo requests for the current invitation: liking and commenting on a photo,
 * loading one photo's text and comments, loading the photo list, and uploading new photos. Each
 * method builds its own BaseRequest, takes the user from UserInfo and, where needed, qj_id from
 * InvitationInfo's current invitation, then posts with doSignPost. Results reach the handler
 * through sendActionMsg: code 0 or 1 carries a parsed list or a raw reply, 2 a like reply, 6 a
 * photo's text and 3 an error message. AddWeddingPhoto compresses the selected bitmaps on a worker
 * thread first and posts only after that.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.CommentDetail;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeddingPhotoAction extends BaseAction {
	public WeddingPhotoAction( Handler handler) {
		super(handler);
	}

	public void PraiseWd(String ap_id)
	{
		final BaseRequest bq=new BaseRequest();
		bq.url="weddingphotos/dphoto_zan";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("ap_id",ap_id);
		bq.params.addBodyParameter("name",UserInfo.getInstance().getUserName());
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response_result) {
				// The like reply is forwarded as an unparsed string under code 2, so reading it is
				// left to whoever receives the message.
				sendActionMsg(2,response_result.result);
			}
		});
		bq.doSignPost();
	}
	
	public void CommentWeddPhoto(String photoid,String comment)
	{
		final BaseRequest bq=new BaseRequest();
		bq.url="weddingphotos/wdphoto_comment";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("ap_id",photoid);
		bq.params.addBodyParameter("content",comment);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			
			}

			@Override
			public void onSuccess(ResponseInfo<String> response_result) {
				// The comment reply is forwarded as a raw string under code 0, the same code
				// getWeddPhotos uses for its parsed list.
				sendActionMsg(0,response_result.result);
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 获取单张婚纱照片的
	 * @param photo_id
	 */
	public void getWeddPhotosDetail(String photo_id)
	{
		final BaseRequest bq=new BaseRequest();
		bq.url="weddingphotos/wdphotolistone";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("photo_id",photo_id);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(3, "网络获取失败。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response_result) {
				List<CommentDetail> commentDetails=new ArrayList<>();
				JSONObject js=Common.StringToJson(response_result.result); 
				try {
					String ap_content=js.getJSONObject("data").getString("ap_content");
					sendActionMsg(6, ap_content);
				} catch (JSONException e1) 
				{
					e1.printStackTrace();
				}
				// This is a separate try from the ap_content read, so a missing or malformed text
				// field doesn't block the comment list, and the reverse; the receiver can get code
				// 6, code 1, both or neither.
				try {
					JSONArray jsa=js.getJSONObject("data").getJSONArray("comment_list");

					// An empty comment_list still sends code 1 with an empty list, but one bad
					// field in any item throws out of the loop and no list is sent at all.
					for(int i=0;i<jsa.length();i++)
					{
						JSONObject jsitem=jsa.getJSONObject(i);
						CommentDetail cd=new CommentDetail();
						cd.setApc_id(jsitem.getInt("apc_id"));
						cd.setApc_content(jsitem.getString("apc_content"));
						cd.setHeaderimg(jsitem.getString("headerimg"));
						cd.setUser_id(jsitem.getInt("user_id"));
						cd.setUser_name(jsitem.getString("user_name"));
						cd.setApc_time(jsitem.getLong("apc_time"));
						commentDetails.add(cd);
					}
					sendActionMsg(1,commentDetails);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}
	
	public void getWeddPhotos(int position)
	{
		final BaseRequest bq=new BaseRequest();
		bq.url="weddingphotos/wdphotolist";
		// Here uid is the user_id of the current invitation's owner, not the logged-in user from
		// UserInfo that the other methods send.
		bq.params.addBodyParameter("uid", InvitationInfo.getInstance().getCurrentInvitation().getUser_id());
		bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				sendActionMsg(3, "请求服务器失败。");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response_result) {
			JSONObject js=Common.StringToJson(response_result.result);
			List<WeddingPhotoDetail> weddingPhotoDetails=new ArrayList<>();
				try {
					JSONArray jsArray=js.getJSONArray("reg");
					// Each entry of the reg array becomes one WeddingPhotoDetail; a missing key in
					// any entry throws, and the catch then sends code 3 instead of a partial list.
					for(int i=0;i<jsArray.length();i++)
					{
						JSONObject jsd=jsArray.getJSONObject(i);
						WeddingPhotoDetail wpd=new WeddingPhotoDetail();
						wpd.setAlbum_content(jsd.getString("album_content"));
						wpd.setAp_thumb(jsd.getString("ap_thumb"));
						wpd.setAp_time(jsd.getLong("ap_time"));
						wpd.setAp_name(jsd.getString("ap_name"));
						wpd.setAp_large(jsd.getString("ap_large"));
						wpd.setAp_content(jsd.getString("ap_content"));
						wpd.setAp_id(jsd.getString("ap_id"));
						wpd.setPraise_count(jsd.getInt("praise_count"));
						wpd.setComment_count(jsd.getInt("comment_count"));
						wpd.setPraise_start(jsd.getInt("praise_start"));
						weddingPhotoDetails.add(wpd);
					}
					sendActionMsg(0, weddingPhotoDetails);
				} catch (JSONException e) {
					sendActionMsg(3, "解析产生了错误");
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}
	
	public void AddWeddingPhoto(String content)
	{
		final BaseRequest bq=new BaseRequest();
		bq.url="weddingphotos/wdphotoupload";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("content", content);
		// new Handler() binds to the calling thread's looper, so this method has to be called on a
		// thread that has one, and doSignPost then runs on that thread once the worker below has
		// attached every file.
		Handler handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				bq.doSignPost();
			}
		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//进行图片的发送操作
				
				
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) 
				{
					// Parts are numbered from 1, so three selected bitmaps give file1, file2 and
					// file3; each bitmap goes through ImageUtil.OptimizingMyBitmap, and the path
					// it returns is sent as a JPEG part.
					bq.params.addBodyParameter("file"+(i+1), new File(ImageUtil.OptimizingMyBitmap(Bimp.tempSelectBitmap.get(i))), "image/jpeg");
				}
				// The empty message signals that the body is complete; the post is left to the
				// handler rather than made here on the worker thread.
				handler.sendEmptyMessage(0);
			}
		}).start();
		// The callback is set after the thread starts, but the post runs only when the handler
		// handles the message on the caller's looper, and that can't happen before this method
		// returns to it.
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// arg1 is the failure message, sent as the error payload under code 3.
				sendActionMsg(3, arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				sendActionMsg(0, arg0.result);
			}
		});
		
	}

}
