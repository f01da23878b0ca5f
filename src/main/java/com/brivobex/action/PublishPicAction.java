/*
 * Publishes a text post to circle/circleAdd, either with the pictures selected in
 * Bimp.tempSelectBitmap or as text alone. The picture path compresses each selected picture on a
 * worker thread and adds it to the request, then signals a Handler that sends the signed POST.
 * Both paths report the server's error_code with code 0 after any HTTP success and code 3 with a
 * fixed failure text otherwise. Callers must therefore check the error_code themselves.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.Common;
import com.brivobex.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishPicAction extends BaseAction {

	public PublishPicAction(Handler hn) {
		super(hn);
	}

	public void PublishPic(int  user_id,String circle_content,int qj_id) {
		// bq is final because the worker thread adds file parts to it and the Handler sends it
		// later.
		final BaseRequest bq = new BaseRequest();
		bq.url = "circle/circleAdd";
		bq.params.addBodyParameter("user_id",String.valueOf(user_id));
		bq.params.addBodyParameter("circle_content",circle_content);
		bq.params.addBodyParameter("qj_id",String.valueOf(qj_id));
		   // This Handler binds to the calling thread's Looper, so the POST is issued on that
		   // thread once compression finishes.
		   Handler h = new Handler(){
			   @Override
			   public void handleMessage(Message msg) {
				   super.handleMessage(msg);
				   bq.doSignPost();
			   	};
		   };
		   // Compress the selected pictures off the main thread, then post from the handler. The
		   // thread reads a copy, as the next visit of the publish screen clears the selection.
		   final List<String> photos = new ArrayList<String>(Bimp.tempSelectBitmap);
		   new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < photos.size(); i++) {
						String photo = photos.get(i);
						File file = new File(ImageUtil.OptimizingMyBitmap(photo));
						// Parts are numbered from 1: the first picture is file1 and the second
						// file2.
						String fileIndex = "file"+(i+1);
						bq.params.addBodyParameter(fileIndex, file, "image/jpeg");
					}					
					h.sendEmptyMessage(0);
				}
			}).start();
			   
	        // Setting the callback after starting the thread still comes before the send, because
	        // the Handler's message is handled on this thread only after this method returns.
	        bq.SetcallBack(new RequestCallBack<String>() {
	                @Override
	                public void onSuccess(ResponseInfo<String> responseInfo) {
	                	String error_code=null;
						JSONObject object = Common.StringToJson(responseInfo.result);
						try {
							error_code = object.getString("error_code");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// error_code is null when the reply lacks it, and it is sent with code 0
						// either way.
						sendActionMsg(0, error_code);
	                	}
	                
	                @Override
	                public void onFailure(HttpException error, String msg) {
	                	sendActionMsg(3, "请求失败");
	                }

	            });
	 }
	 
	 /**
	  * 发布朋友圈文本信息
	  * @param user_name
	  * @param user_id
	  * @param circle_content 文本内容
	  * @param qj_id 请柬ID
	  */
	 public void PublishText(String user_name,int  user_id,String circle_content,int qj_id) {
		 	// This is the text-only variant, and unlike PublishPic it also sends user_name.
		 	BaseRequest bq = new BaseRequest();
	        bq.params.addBodyParameter("user_name",user_name);
	        bq.params.addBodyParameter("user_id",String.valueOf(user_id));
	        bq.params.addBodyParameter("circle_content",circle_content);
	        bq.params.addBodyParameter("qj_id",String.valueOf(qj_id));
	        bq.url = "circle/circleAdd";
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
	            public void onSuccess(ResponseInfo<String> responseInfo) {
	            	String error_code=null;
					JSONObject object = Common.StringToJson(responseInfo.result);
					try {
						error_code = object.getString("error_code");
						// The msg value is read but not kept. If it is missing, the exception
						// lands in the catch after error_code is already set.
						object.getString("msg");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendActionMsg(0, error_code);
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            	sendActionMsg(3, "请求失败");
	            }
	        });
	        bq.doSignPost();
	 }
}
