/*
 * Reads and extends the timeline of the current invitation. getTimeAxis fetches the list with a
 * signed GET and always adds a default node dated at the invitation time with a fixed name. It
 * sends code 0 with either the server list plus that node or that node alone. AddTimeAxis posts a
 * new node, and AddTimeAxisPhoto compresses the selected images on a worker thread, attaches them,
 * and posts once a handler is signalled. Server success is recognised by error_code "1", and every
 * error path sends code 3 with a network-error text.
 */
package com.brivobex.action;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.TimeAxisBean;
import com.brivobex.entity.TimeAxisEntity;
import com.brivobex.gallery.util.Bimp;
import com.brivobex.utils.ImageUtil;
import com.brivobex.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴信息
 */
public class TimeAxisAction extends BaseAction{

	public TimeAxisAction(Handler mainHandler) {
		super(mainHandler);
	}
	
	//获得时间轴信息
	public void getTimeAxis(){
		final BaseRequest bq=new BaseRequest();
		// This is a GET, so uid and qj_id go into the query string by plain concatenation rather
		// than as body parameters.
		bq.url="live/live_timelist?uid="+UserInfo.getInstance().getUserId()+"&qj_id="+InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		bq.SetcallBack(new RequestCallBack<String>() {
			

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("live_timelist", responseInfo.result);
				TimeAxisEntity timeAxisEntity=JSON.parseObject(responseInfo.result, TimeAxisEntity.class);
				//返回时间轴列表
				if("1".equals(timeAxisEntity.getError_code())){
					// The default node has a null live_id and uses the invitation's time as its
					// begin time.
					TimeAxisBean timeAxisBean = new TimeAxisBean();
					timeAxisBean.setLive_id(null);
					timeAxisBean.setLive_begintime(InvitationInfo.getInstance()
							.getCurrentInvitation().getQj_time());
					timeAxisBean.setLive_name("使用莲藕发送婚礼请柬。");
					// The default node is appended at the end of the server's list, so it always
					// comes last.
					timeAxisEntity.getList().add(timeAxisBean);
					sendActionMsg(0, timeAxisEntity.getList());
				}
				//未取得时间轴列表时只返回默认节点
				else{
					// Any error_code other than "1" still counts as a normal reply, so the handler
					// gets code 0 with a one-element list, not an error.
					List<TimeAxisBean> TimeAxisBeans = new ArrayList<TimeAxisBean>();
					TimeAxisBean timeAxisBean = new TimeAxisBean();
					timeAxisBean.setLive_id(null);
					timeAxisBean.setLive_begintime(InvitationInfo.getInstance()
							.getCurrentInvitation().getQj_time());
					timeAxisBean.setLive_name("使用莲藕发送婚礼请柬。");
					TimeAxisBeans.add(timeAxisBean);
					sendActionMsg(0, TimeAxisBeans);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("live_timelist_error", error.getExceptionCode()+"");
				sendActionMsg(3, "网络错误。");//发生错误
			}
			
		});
		bq.doSignGet();
	}
	
	//添加时间轴节点
	public void AddTimeAxis(String time,String live_name,String live_address){
		final BaseRequest bq=new BaseRequest();
		bq.url="live/liveadd";
		bq.params.addBodyParameter("uid",""+UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("qj_id", ""+InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		bq.params.addBodyParameter("time", time);
		bq.params.addBodyParameter("live_name", live_name);
		bq.params.addBodyParameter("live_address", live_address);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("add_timeaxis", responseInfo.result);
				TimeAxisBean timeAxisBean=JSON.parseObject(responseInfo.result, TimeAxisBean.class);
				// A parsed error_code other than "1" is reported with the same code 3 and text as
				// a transport failure, so the handler cannot tell them apart.
				if("1".equals(timeAxisBean.getError_code())){
					sendActionMsg(0, timeAxisBean);
				}
				else{
					sendActionMsg(3, "网络错误。");//发生错误
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("add_timeaxis_error", error.getExceptionCode()+"");
				sendActionMsg(3, "网络错误。");//发生错误
			}
			
		});
		bq.doSignPost();
	}
	
	@SuppressLint("HandlerLeak")
	public void AddTimeAxisPhoto(String live_id){
		final BaseRequest bq=new BaseRequest();
		bq.url="live/live_upload";
		bq.params.addBodyParameter("uid", ""+UserInfo.getInstance().getUserId());
		bq.params.addBodyParameter("live_id", live_id);

		// Reads the CurrentInvitation field directly, where the other methods go through
		// getCurrentInvitation().
		bq.params.addBodyParameter("qj_id", ""+InvitationInfo.getInstance().CurrentInvitation.getQj_id());
		bq.params.addBodyParameter("is_cover", "1");
	     
		
		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread with a Looper, such as the main thread. Its only job is to send the request
		// once the worker thread signals.
		@SuppressLint("HandlerLeak")
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 图片处理完成后上传
				bq.doSignPost();
			}
		};
		
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Each selected path is passed through ImageUtil.OptimizingMyBitmap and the
				// returned path is attached. With three images the keys are "file1", "file2" and
				// "file3"; with none, the request is still sent with no file parts.
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					String file=Bimp.tempSelectBitmap.get(i);
					File imageFile = new File(
							ImageUtil.OptimizingMyBitmap(file));
					String param = "file" + (i+1);
					bq.params.addBodyParameter(param, imageFile, "image/jpeg");
				}
				// The signal is sent only after every file part has been added, so doSignPost
				// always sees the full parameter set.
				h.sendEmptyMessage(0);
			}
		};
		new Thread(runnable).start();
			 
		// The callback is set after the thread starts but before the handler can run. The message
		// is processed on the calling thread only after this method returns, so doSignPost never
		// runs without a callback.
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("add_timeaxisPhoto", responseInfo.result);
				TimeAxisBean timeAxisBean=JSON.parseObject(responseInfo.result, TimeAxisBean.class);
				// A successful photo upload sends code 1, unlike AddTimeAxis, which sends code 0
				// for success.
				if("1".equals(timeAxisBean.getError_code())){
					//发送添加图片成功消息
					sendActionMsg(1, timeAxisBean);
				}
				else{
					sendActionMsg(3, "网络错误");//发生错误
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log("add_timeaxisPhoto_error", error.getExceptionCode()+"");
				//发送添加图片失败消息
				sendActionMsg(3, "网络错误。");
			}
			
			
		});
		
	}

}
