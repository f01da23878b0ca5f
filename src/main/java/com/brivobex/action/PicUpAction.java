/*
 * Compresses local pictures on a worker thread and uploads each one to an image-storage service
 * with a signed policy, collecting the returned URLs. Both public methods fill the shared
 * photo_file_paths list in that thread, then post an empty message to a Handler whose
 * handleMessage issues one request per compressed file. Each accepted reply appends its URL to
 * upyun_path. When that list's size reaches the number of compressed files, the list goes out with
 * MSG_UPYUN_SUCCESS and the compressed files are deleted. A failed request reports
 * MSG_UPYUN_ERROR, and both lists keep their entries across calls on the same instance.
 */
package com.brivobex.action;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.UpyunEntity;
import com.brivobex.upyunapi.utils.UpYunUtils;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageUtil;
import com.brivobex.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PicUpAction extends BaseAction {
	/**
	 * Holds the URLs of successful uploads in the order their replies arrive, not the order of the
	 * input paths.
	 */
	List<String> upyun_path = Collections.synchronizedList(new ArrayList<String>());

	public PicUpAction(Handler hn) {
		super(hn);
		upyun_path = new ArrayList<String>();
	}

	/**
	 * The worker thread writes these compressed copies before the Handler message is posted, and
	 * the Handler and callbacks read them afterwards; the list's size is the target count for
	 * upyun_path.
	 */
	List<String> photo_file_paths = new ArrayList<String>();
	
	public void UpLoadPic(final List<String> photo_file_path, final String fileName) {
		// new Handler() with no Looper argument binds to the calling thread's Looper, so this
		// method must be called from a thread that has one, and the uploads then start on that
		// thread.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				for (int i = 0; i < photo_file_paths.size(); i++) {
					final BaseRequest br = new BaseRequest();
					br.SetcallBack(new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.log("upyun_sucess", responseInfo.result);
							UpyunEntity upyun_photos = JSON.parseObject(responseInfo.result, UpyunEntity.class);
							// A reply counts only with code 200 and a non-empty url; any other
							// reply adds nothing and sends no message.
							if (200 == upyun_photos.getCode() && !TextUtils.isEmpty(upyun_photos.getUrl())) {
								upyun_path.add(upyun_photos.getUrl());
								// With three pictures, the third stored URL makes both sizes 3 and
								// triggers the success message and file deletion.
								if (upyun_path.size() == photo_file_paths.size()) {
									sendActionMsg(ActionType.MSG_UPYUN_SUCCESS, upyun_path);
									LogUtil.log("size", ""+upyun_path.size());
									CommonUtils.delFile(photo_file_paths);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.log("upyun_error", error.getExceptionCode() + msg);
							sendActionMsg(ActionType.MSG_UPYUN_ERROR, "处理图片失败");
						}
					});
					br.url = "ty-brivobex";
					try {
						String policy ="";
						// The folder is the current invitation's qj_id when one is set and
						// non-zero, otherwise the user id. The file name is the time in
						// milliseconds followed by a random number from 0 to 99, so a time of 1234
						// and a random 7 give 12347.jpg.
						if(InvitationInfo.getInstance().getCurrentInvitation() != null && InvitationInfo.getInstance().getCurrentInvitation().getQj_id() != 0){
							policy = UpYunUtils.getPolicy( "/public/upload/" + fileName + "/" + InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "/"
									+ System.currentTimeMillis() + new Random().nextInt(100) + ".jpg");
						}else {
							 policy = UpYunUtils.getPolicy( "/public/upload/" + fileName + "/" + UserInfo.getInstance().getUserId() + "/"
									+ System.currentTimeMillis() + new Random().nextInt(100) + ".jpg");
						}
						// The signature is derived from this exact policy string, so the two must
						// be sent together as built here.
						String signature = UpYunUtils.getSignature(policy);
						br.params.addBodyParameter("policy", policy);
						br.params.addBodyParameter("signature", signature);
						br.params.addBodyParameter("file", new File(photo_file_paths.get(i)), "image/jpeg");
					} catch (Exception e) {
					}
					br.doUpyunPost();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each source path is replaced by the path ImageUtil.OptimizingMyBitmap returns,
				// one at a time, before any upload begins.
				for (int i = 0; i < photo_file_path.size(); i++) {
					photo_file_paths.add(ImageUtil.OptimizingMyBitmap(photo_file_path.get(i)));
				}
				// The empty message hands control back to the Handler's thread, so requests start
				// only after every picture is compressed.
				h.sendEmptyMessage(0);
			}
		}).start();

	}
	
	/**
	 * Follows the same flow as UpLoadPic, but the stored name depends only on the user id, not on
	 * the time.
	 */
	public void UpLoadHeadPic(final List<String> photo_file_path, final String fileName) {
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				for (int i = 0; i < photo_file_paths.size(); i++) {
					final BaseRequest br = new BaseRequest();
					br.SetcallBack(new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.log("upyun_sucess", responseInfo.result);
							UpyunEntity upyun_photos = JSON.parseObject(responseInfo.result, UpyunEntity.class);
							if (200 == upyun_photos.getCode() && !TextUtils.isEmpty(upyun_photos.getUrl())) {
								upyun_path.add(upyun_photos.getUrl());
								if (upyun_path.size() == photo_file_paths.size()) {
									sendActionMsg(ActionType.MSG_UPYUN_SUCCESS, upyun_path);
									LogUtil.log("size", ""+upyun_path.size());
									CommonUtils.delFile(photo_file_paths);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.log("upyun_error", error.getExceptionCode() + msg);
							sendActionMsg(ActionType.MSG_UPYUN_ERROR, "处理图片失败");
						}
					});
					br.url = "ty-brivobex";
					try {
						// The name is the user id in octal followed by 9.jpg under the user id
						// folder. For user id 10 that is .../10/129.jpg, so every picture in one
						// call targets the same name.
						String policy = UpYunUtils.getPolicy( "/public/upload/" + fileName + "/" + UserInfo.getInstance().getUserId() + "/"
								+ Integer.toOctalString(UserInfo.getInstance().getUserId())+"9.jpg");
						String signature = UpYunUtils.getSignature(policy);
						br.params.addBodyParameter("policy", policy);
						br.params.addBodyParameter("signature", signature);
						br.params.addBodyParameter("file", new File(photo_file_paths.get(i)), "image/jpeg");
					} catch (Exception e) {
					}
					br.doUpyunPost();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < photo_file_path.size(); i++) {
					photo_file_paths.add(ImageUtil.OptimizingMyBitmap(photo_file_path.get(i)));
				}
				h.sendEmptyMessage(0);
			}
		}).start();

	}

}
