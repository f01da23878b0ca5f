/*
 * Reads and edits the table seating plan of the current invitation: it lists tables with their
 * seats, adds a table and assigns seats. Each request carries the logged-in user id and the qj_id
 * of InvitationInfo's current invitation, so a current invitation must be set before any call.
 * Replies become message codes through sendActionMsg: 0 for the table list or a seat update, 1
 * with a new table id, and 4 or 3 when adding a table or a seat fails.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.SiteDetail;
import com.brivobex.entity.siteList;
import com.brivobex.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanSiteAction extends BaseAction {
	public PlanSiteAction(Handler hn) {
		super(hn);
	}

	/**
	 * Turns the reg array of the reply into SiteDetail objects, each holding its table fields and
	 * its list of seated names with seat numbers.
	 */
	public void getTableList() {
		BaseRequest bq = new BaseRequest();
		bq.url = "location/tablelist";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<SiteDetail> siteDetails = new ArrayList<SiteDetail>();
				JSONObject object = Common.StringToJson(responseInfo.result);
				try {
					// A missing reg array, or a missing field on any table, throws into the outer
					// catch, so no message is sent and the tables parsed so far are discarded.
					JSONArray joa = object.getJSONArray("reg");
					for (int i = 0; i < joa.length(); i++) {
						JSONObject jod = joa.getJSONObject(i);
						SiteDetail sd = new SiteDetail();
						sd.setTable_id(jod.getInt("table_id"));
						sd.setTable_ramadhin(jod.getInt("table_ramadhin"));
						sd.setTable_hnum(jod.getInt("table_hnum"));
						sd.setTable_number(jod.getInt("table_number"));
						sd.setTable_note(jod.getString("table_note"));
						// Seats have their own catch, so a table without a seatlist, or with a
						// malformed seat entry, is still added with the seats parsed before the
						// error.
						List<siteList> siteLists = new ArrayList<siteList>();
						try {
							JSONArray seatlist = jod.getJSONArray("seatlist");
							if (seatlist.length() >= 0) {
								for (int j = 0; j < seatlist.length(); j++) {
									JSONObject sld = seatlist.getJSONObject(j);
									siteList siteList1 = new siteList();
									siteList1.setFriends_name(sld.getString("friends_name"));
									siteList1.setLoc_seat(sld.getInt("loc_seat"));
									siteLists.add(siteList1);
								}
								sd.setSiteList(siteLists);
							}
						} catch (JSONException e) {
							sd.setSiteList(siteLists);
						}
						siteDetails.add(sd);
					}
					// The list goes out with code 0 even when reg is empty.
					sendActionMsg(0, siteDetails);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		bq.doSignPost();
	}

	/**
	 * 添加桌子
	 * @param table_ramadhin 桌子数
	 */
	public void AddTable(String table_ramadhin) {
		// The server's table_id is read as a string and sent with code 1. A reply without it gives
		// code 4 with no payload, the same as a transport failure.
		BaseRequest bq = new BaseRequest();
		bq.url = "location/tableadd";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("table_ramadhin", table_ramadhin);
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(4, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject object = Common.StringToJson(responseInfo.result);
				try {
					String s = object.getString("table_id");
					sendActionMsg(1, s);
				} catch (JSONException e) {
					sendActionMsg(4, null);
					e.printStackTrace();
				}
			}
		});
		bq.doSignPost();
	}
	
	/**
	 * 设置座位
	 * @param table_id 桌子ID
	 * @param info 要安排的座位信息
	 */
	public void AddSeat(String table_id, String info) {
		BaseRequest bq = new BaseRequest();
		bq.url = "location/addseat";
		bq.params.addBodyParameter("uid", String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id", String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("table_id", table_id);
		bq.params.addBodyParameter("info", info.toString());
		bq.SetcallBack(new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3, null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply body is not read, so any HTTP success reports code 0 whatever the
				// server returned.
				sendActionMsg(0, null);
			}
		});
		bq.doSignPost();
	}
}
