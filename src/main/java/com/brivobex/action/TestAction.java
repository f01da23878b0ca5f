/*
 * Builds one signed multipart POST with fixed sample values and the same image path attached under
 * keys "file1" to "file7". It then sends the request with empty callbacks, so nothing ever reaches
 * the handler.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class TestAction extends BaseAction{

	public TestAction(Handler mainHandler) {
		super(mainHandler);
	}
	
	public void add(){		
		System.currentTimeMillis();
		
		
		BaseRequest bq=new BaseRequest();
		bq.url="circle/CircleDetail";
		bq.params.addBodyParameter("circle_id", "10");
		
		// The url is reassigned before sending, so only "circle/CircleAdd" is requested, while the
		// "circle_id" parameter added earlier stays in the params and is sent along with it.
		bq.url="circle/CircleAdd";
		bq.params.addBodyParameter("user_name", "sdfasd");
		bq.params.addBodyParameter("user_id", "3");
		bq.params.addBodyParameter("qj_id", "3");
		bq.params.addBodyParameter("circle_content", "fsdfasdfsadf");
		// Each file part points at a fixed path on external storage rather than at a chosen image.
		bq.params.addBodyParameter("file1",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		bq.params.addBodyParameter("file2",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		bq.params.addBodyParameter("file3",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		bq.params.addBodyParameter("file4",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		bq.params.addBodyParameter("file5",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		bq.params.addBodyParameter("file6",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		bq.params.addBodyParameter("file7",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		
		bq.params.addBodyParameter("file7",
				new File("/storage/emulated/0/DCIM/Camera/hehe.jpg"),
				"image/jpeg");
		
		
		
		
		
		// Both callbacks are empty, so sendActionMsg is never called for this request.
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
			}

		});
		bq.doSignPost();
	
	
	}

}
