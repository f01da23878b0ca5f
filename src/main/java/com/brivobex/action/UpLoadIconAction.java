/*
 * Uploads the user's head image as a string body field and reports the outcome to the action's
 * handler through sendActionMsg. upLoadIcon builds a BaseRequest with uid and user_headimg,
 * attaches a callback and then calls doSignPost. The callback runs later: it clears the image
 * loader's cached copies of the current head image, parses the JSON reply, and sends either code 0
 * with file_path or code 3 with the error code or ActionType.MSG_INTERNET_MESSAGE.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class UpLoadIconAction extends BaseAction {

	public UpLoadIconAction( Handler handler) {
		super(handler);
	}
	/**
	 * 上传图像
	 * @param userId
	 * @param imgStr
	 */
	public void upLoadIcon(int userId,String imgStr){
		final BaseRequest bq=new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("user_headimg",imgStr);
		bq.url="user/user_img";
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);

			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// drop cached copies of the old head image in every size
				ImageLoader.getInstance().getDiskCache().remove("http://images.example/"+UserInfo.getInstance().getMyHeadimg()+"_thumb");
				ImageLoader.getInstance().getDiskCache().remove("http://images.example/"+UserInfo.getInstance().getMyHeadimg());
				ImageLoader.getInstance().getDiskCache().remove("http://images.example/"+UserInfo.getInstance().getMyHeadimg()+"_large");
				
				// The same three keys are also removed from the memory cache, because a bitmap
				// still held in memory would keep showing the old head image even after its disk
				// copy is gone.
				ImageLoader.getInstance().getMemoryCache().remove("http://images.example/"+UserInfo.getInstance().getMyHeadimg()+"_thumb");
				ImageLoader.getInstance().getMemoryCache().remove("http://images.example/"+UserInfo.getInstance().getMyHeadimg());
				ImageLoader.getInstance().getMemoryCache().remove("http://images.example/"+UserInfo.getInstance().getMyHeadimg()+"_large");
				String error_code = null,file_path = null;
				JSONObject json_result = Common.StringToJson(result.result);
				try {
					error_code = json_result.getString("error_code");
					// The msg and uid values are thrown away, but getString throws when a key is
					// missing, so a reply without either one jumps to the catch before file_path
					// is read and leaves file_path null.
					json_result.getString("msg");
					json_result.getString("uid");
					file_path = json_result.getString("file_path");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The literal comes first, so a null error_code (never read) just takes the code 3
				// branch with a null payload; e.g.
				// {"error_code":"1","msg":"ok","uid":"5","file_path":"a.jpg"} sends code 0 with
				// "a.jpg".
				if ("1".equals(error_code)) {
					sendActionMsg(0, file_path);
				} else {
					sendActionMsg(3, error_code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, ActionType.MSG_INTERNET_MESSAGE);
			}
		});
		bq.doSignPost();
	}

}
