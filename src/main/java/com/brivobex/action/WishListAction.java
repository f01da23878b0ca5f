/*
 * Wraps the server's wish endpoints. Each public method builds its own BaseRequest with a relative
 * url and form fields, attaches a one-off xUtils callback that parses the JSON reply with
 * fastjson, and starts a signed GET or POST. Results are reported through sendActionMsg to the
 * Handler given to BaseAction. Replies carry error_code as a string, and "1" means success.
 * Message codes overlap across methods: 2 carries an order number from getPayOrder, the success
 * code from remark, and a refusal or network failure from the three-argument achieve. A Handler
 * that serves several of these calls must therefore also check the payload.
 */
package com.brivobex.action;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.ImageUtil;
import com.brivobex.utils.LogUtil;

import java.io.File;

public class WishListAction extends BaseAction {

	public WishListAction(Handler handler) {
		super(handler);
	}
	/**
	 * 初始化数据
	 * uid int 用户id
	 */
	public void getData(int userId,int qj_id){
		final BaseRequest bq = new BaseRequest();
		// Both ids are ints, so plain concatenation needs no escaping: userId 7 and qj_id 3 give
		// wish/wish_list?uid=7&qj_id=3.
		bq.url = "wish/wish_list?uid="+userId+"&qj_id="+qj_id;
		bq.SetcallBack(new RequestCallBack<String>() {
			// Holds the reply parsed in onSuccess. Each getData call creates its own callback, so
			// separate calls never share this field.
			WishListResponse mresponse;
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply is mapped onto WishListResponse. Only its error_code is inspected
				// here, and the whole object is what the Handler receives on success.
				mresponse = JSONObject.parseObject(responseInfo.result,WishListResponse.class);
				String error_code = mresponse.error_code;
				// The constant is on the left, so a reply without error_code gives null here and
				// falls to the else branch, which posts 3 with null.
				if("1".equals(error_code)){
					sendActionMsg(0, mresponse);
				}else{
					sendActionMsg(3, error_code);
				}
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		// The url and callback are set before this call, which starts the request.
		bq.doSignGet();
	}
	
	/**
	 * 添加新的心愿
	 *   uid 用户id
		wish_name 心愿名称 
		wish_money 总金额 
		wish_moneyone 每次打款金额 
		wish_num 目标次数
		wish_instructions 心愿说明
		type 类型
		file1 .jpg 心愿图片
	 */
	public void addData(int userId,int qj_id,String name,String money,String number,String eachmoney,String message,String brivobexIcon,String type){
		// Signed multipart POST. The argument order differs from the field order: number goes to
		// wish_num and eachmoney goes to wish_moneyone, so swapping the two at a call site swaps
		// the two fields. Results use the same codes as getData, and 404 when the request fails.
		final BaseRequest bq = new BaseRequest();
		bq.url="wish/wish_add";
       Log.v("TAG","uid="+userId+"qj_id="+qj_id+"wish_name="+name+"wish_money="+money+"wish_moneyone="+eachmoney+"wish_num="+number+"wish_instructions="+message+"type="+type);
		// Values go into the body exactly as passed. The money and count fields arrive as strings,
		// so their number format is not checked here.
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("qj_id",String.valueOf(qj_id));
		bq.params.addBodyParameter("wish_name",name);
		bq.params.addBodyParameter("wish_money",money);
		bq.params.addBodyParameter("wish_moneyone",eachmoney);
		bq.params.addBodyParameter("wish_num",number);
		bq.params.addBodyParameter("wish_instructions",message);
		bq.params.addBodyParameter("type", type);
		// The picture is optional. For a non-empty path, ImageUtil.OptimizingMyBitmap yields the
		// path that is uploaded as file1 with type image/jpeg. A null or "" path sends no file1
		// part.
		if(!TextUtils.isEmpty(brivobexIcon)){
			bq.params.addBodyParameter("file1", new File(ImageUtil.OptimizingMyBitmap(brivobexIcon)),"image/jpeg");
		}
		bq.SetcallBack(new RequestCallBack<String>() {
			WishListResponse mresponse;

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mresponse = JSONObject.parseObject(responseInfo.result, WishListResponse.class);
				String error_code = mresponse.error_code;
				if ("1".equals(error_code)) {
					sendActionMsg(0, mresponse);
				}else{
					sendActionMsg(3, error_code);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络错误");
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 心愿详情
	 * uid 用户id
		wish_id 心愿id
	 */
	public void getDataOfDetail(int userId,int qj_id,String wishId){
		// Results use the same codes as getData: 0 with the response, 3 with the code; 404 when
		// the request fails.
		final BaseRequest bq = new BaseRequest();
		// The same three values go both into the body and into the query string of this GET.
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("qj_id",String.valueOf(qj_id));
		bq.params.addBodyParameter("wish_id", wishId);
		// wishId is concatenated without escaping, so it must be a plain id; an & or # inside it
		// would change the query.
		bq.url= "wish/wish_listone?uid="+userId+"&qj_id="+qj_id+"&wish_id="+wishId;
		bq.SetcallBack(new RequestCallBack<String>() {
			WishListResponse mresponse;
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
				mresponse = JSONObject.parseObject(responseInfo.result,WishListResponse.class);
				String error_code = mresponse.error_code;
				if("1".equals(error_code)){
					sendActionMsg(0, mresponse);
				}else{
					sendActionMsg(3, error_code);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络错误");
			}
		});
		bq.doSignGet();		
	} 
	
	/**
	 * 删除心愿
	 * uid 用户id
		wish_id 心愿id
	 */
	public void delete(int userId,int wdId,String wishId){
		// wdId is sent as qj_id. Success posts 1 and any other code posts 4, each carrying the raw
		// error_code string; 404 when the request fails.
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("qj_id",String.valueOf(wdId));
		bq.params.addBodyParameter("wish_id", wishId);
		bq.url = "wish/wishdelete";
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
				// Only error_code is read, so the reply is parsed into a generic JSONObject rather
				// than a bean.
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				String error_code = jsonObject.getString("error_code");
				if("1".equals(error_code)){
					sendActionMsg(1, error_code);
				}else{
					sendActionMsg(4, error_code);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(ActionType.MSG_INTERNET_ERROR, "网络错误");
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 提取现金
	 * uid 用户id
	 * wish_id 心愿id
	 * alipay_num 提现账号
	 * name 姓名
	 * price 提现金额
	 */
	public void achieve(int userId, int wishId, String alipay_num, String name, String price) {
		System.out.println("uid"+String.valueOf(userId)+"wish_id"+String.valueOf(wishId)+"alipay_num"+alipay_num+"name"+name+"price"+price);

		// Uses the same wish/wishalipay endpoint and field names as the five-argument
		// WithDrawCashAction.getMoney. A server error posts 4 with its code, but a network
		// failure also posts 4 with a message text, so the object under 4 is not always a code.
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("wish_id", String.valueOf(wishId));
		bq.params.addBodyParameter("alipay_num", alipay_num);
		bq.params.addBodyParameter("name", name);
		bq.params.addBodyParameter("price", price);
		bq.url = "wish/wishalipay";
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.log("wish/wishalipay", responseInfo.result);
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				String error_code = jsonObject.getString("error_code");
				if("1".equals(error_code)){
					sendActionMsg(1, error_code);
				}else{
					sendActionMsg(4, error_code);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the HttpException's code is logged; the text posted to the Handler is
				// fixed.
				LogUtil.log("wish/wishalipay", error.getExceptionCode() + "");
				sendActionMsg(4, "提取失败");
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 实现心愿
	 * uid 用户id
	 * wish_id 心愿id
	 * realize_num 实现次数
	 */
	public void achieve(int uid, String wish_id,String realize_num) {
		System.out.println("uid"+String.valueOf(uid)+"wish_id"+wish_id);
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(uid));
		// wish_id is already a String, so String.valueOf leaves it unchanged, except that null
		// becomes the text "null". The same holds for realize_num.
		bq.params.addBodyParameter("wish_id", String.valueOf(wish_id));
		bq.params.addBodyParameter("realize_num", String.valueOf(realize_num));
		bq.url = "wish/wish_realize";
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				String error_code = jsonObject.getString("error_code");
				// There are three outcomes: "1" posts 1, "2" posts 2, and anything else, including
				// a missing code, posts 6.
				if("1".equals(error_code)){
					sendActionMsg(1, error_code);
				}else if("2".equals(error_code)){
					sendActionMsg(2, error_code);
				}else{
					sendActionMsg(6, error_code);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure posts 2 with "2", the same pair as a server reply whose
				// error_code is "2", so the Handler cannot tell the two apart.
				sendActionMsg(2, 2+"");
				System.out.println(error.getExceptionCode());
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 充值 心愿金额
	 * "uid"  用户id
	  "qj_id"
	  "wish_id"  心愿id
	  "price"    充值金额
	  "order_name" 订单名
	 */
	public void getPayOrder(int userId,int wdId,String wishId,String price,String orderName){
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("qj_id",String.valueOf(wdId));
		bq.params.addBodyParameter("wish_id", wishId);
		bq.params.addBodyParameter("price", price);
		bq.params.addBodyParameter("order_name", orderName);
		Log.v("TAG","uid="+userId+"qj_id="+wdId+"wish_id="+wishId+"price="+price+"order_name="+orderName);
		bq.url = "wish/wishorder";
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
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				String error_code = jsonObject.getString("error_code");
				// order_number is read before error_code is checked. On success it becomes the
				// payload, and it is null if the reply lacks it.
				String order_number = jsonObject.getString("order_number");
				if("1".equals(error_code)){
					sendActionMsg(2, order_number);
				}else{
					// A refusal posts 5 with the server's code, while success at code 2 carries
					// the order number instead of a code.
					sendActionMsg(5, error_code);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		bq.doSignPost();
	 }
	/**
	 * 充值备注
	 * "uid"  用户id
	 * "order_id" 订单id
	 * "content"  寄语 
	 */
	public void remark(int userId,String orderId,String content){
		final BaseRequest bq = new BaseRequest();
		bq.params.addBodyParameter("uid", String.valueOf(userId));
		bq.params.addBodyParameter("order_id",orderId);
		bq.params.addBodyParameter("content", content);
		bq.url = "wish/wishnote_update";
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
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				String error_code = jsonObject.getString("error_code");
				if("1".equals(error_code)){
					// Uses the same codes, 2 and 5, as getPayOrder. On success the payload here is
					// the string "1" rather than an order number.
					sendActionMsg(2, error_code);
				}else{
					sendActionMsg(5, error_code);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		bq.doSignPost();
	 }
}
