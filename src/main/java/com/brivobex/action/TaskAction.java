/*
 * Calls the task endpoints of the current invitation with signed POSTs: list, add, finish and
 * delete. GetTaskList reads a "data" object whose keys are group labels (month or week number,
 * chosen by the "show" flag). It turns each key's array into a list of TaskEntity, orders the
 * groups by the numeric label of their first task, largest first, and sends code 1 with the list
 * of lists. AddTask sends code 0 only on success; FinishTask and DelTask send no message at all.
 */
package com.brivobex.action;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.TaskEntity;
import com.brivobex.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAction extends BaseAction{

	public TaskAction(Handler mainHandler) {
		super(mainHandler);
	}
	
	//获得任务详情列表
	public void GetTaskList(){
		final BaseRequest bq=new BaseRequest();
		bq.url="task/tasklist";
		bq.params.addBodyParameter("uid",String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				sendActionMsg(3,null);//网络错误
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<String> TaskWeek = new ArrayList<String>();
					try {
						// The response is parsed twice. "data" is read with optJSONObject, so a
						// missing value gives null, while "show" uses getString, which throws
						// JSONException when absent and sends processing to the catch below.
						JSONObject js = Common.StringToJson(responseInfo.result)
								.optJSONObject("data");
						String show = Common.StringToJson(
								responseInfo.result).getString("show");
						
						//得到返回数据中的所有键（月份或者星期数）的jsonarray，用js.name.length()得到长度
						JSONArray jsaArray = js == null || js.names() == null ? new JSONArray() : js.names();
						// If "data" is missing or has no keys, the loop does not run and an empty
						// list is sent with code 1.
						List<List<TaskEntity>> taskList = new ArrayList<List<TaskEntity>>();
						//JSONArray数组中存放的依然是JSONObject，提取jsd
						for (int i = 0; i < jsaArray.length(); i++) {
							//keys为月份或者星期数
							TaskWeek.add((String) jsaArray.get(i));
							//jsonArray存放的是该键下的各个任务JSONObject
							JSONArray jsonArray = js.getJSONArray(TaskWeek
									.get(i));
							List<TaskEntity> taskEntities = new ArrayList<TaskEntity>();
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsd = jsonArray.getJSONObject(j);
								TaskEntity taskEntity = new TaskEntity();
								taskEntity.setShow(show);
								//是否有月份字段
								if("1".equals(show)){
									// When show is "1" the label comes from "monuth", and when it
									// is "0" from "weeknum". Both are stored through setMonuth,
									// and any other show value leaves it unset.
									taskEntity.setMonuth(jsd.getString("monuth"));}
								if("0".equals(show)){
									taskEntity.setMonuth(jsd.getString("weeknum"));}
								taskEntity.setBegintime(jsd
										.getString("begintime"));
								taskEntity.setName(jsd.getString("name"));
								taskEntity.setDescription(jsd
										.getString("description"));
								taskEntity.setId(jsd.getString("id"));
								taskEntity.setStatus(jsd.getString("status"));
								taskEntities.add(taskEntity);
							}
							
							// Groups are appended in the order JSONObject.names() returns them,
							// which is then corrected by the sort below.
							taskList.add(taskEntities);
					}
					//按月份或星期数降序排序
					for (int i = 0; i < taskList.size(); i++) {
						// A selection-style pass: for each i, every later group j whose first
						// label is larger is swapped into place i. For labels [3,5,4]: at i=0, 5
						// swaps in, giving [5,3,4]; at i=1, 4 swaps with 3, giving [5,4,3]. Each
						// group needs at least one task, and labels must parse as integers, since
						// NumberFormatException is not caught by the JSONException handler.
						for (int j = i; j < taskList.size(); j++) {
							if (Integer.parseInt(taskList.get(i).get(0).getMonuth()) 
									< Integer.parseInt(taskList.get(j).get(0).getMonuth())) {
								// The swap uses insert-then-remove. add(i, group j) shifts the old
								// group i to i+1, and remove(i+1) drops it. add(j, temp) and
								// remove(j+1) then replace position j the same way, so the list
								// size never changes.
								List<TaskEntity> temp = taskList.get(i);
								taskList.add(i, taskList.get(j));
								taskList.remove(i + 1);
								taskList.add(j, temp);
								taskList.remove(j + 1);
							}
						}
					}
					 sendActionMsg(1, taskList);
				} catch (JSONException e) {
					// JSON errors are only printed, so the caller receives no message for a
					// malformed response.
					e.printStackTrace();
				}
			}
			
		});
		bq.doSignPost();
	}
	
	//添加任务
	public void AddTask(String taskName,String begintime,String taskContent){
		final BaseRequest bq=new BaseRequest();
		// The failure callback is empty, so the caller only ever hears about success, as code 0
		// with an empty text.
		bq.url="task/taskadd";
		bq.params.addBodyParameter("uid",String.valueOf(UserInfo.getInstance().getUserId()));
		bq.params.addBodyParameter("qj_id",String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id()));
		bq.params.addBodyParameter("name", taskName);
		bq.params.addBodyParameter("begintime", begintime);
		bq.params.addBodyParameter("description", taskContent);
		bq.SetcallBack(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {	
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				sendActionMsg(0, "");
			}
			
		});
		bq.doSignPost();
	}
	
	//完成任务
	public void FinishTask(String task_id){
		final BaseRequest bq=new BaseRequest();
		// Only task_id is sent here, with no uid or qj_id, and both callbacks are empty, so the
		// caller is never told the outcome.
		bq.url="task/taskfinsh";
		bq.params.addBodyParameter("task_id", task_id);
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
	
	//删除任务
	public void DelTask(String task_id){
		final BaseRequest bq=new BaseRequest();
		// Like FinishTask, only the task id is posted and neither callback sends a message.
		bq.url="task/taskdel";
		bq.params.addBodyParameter("task_id", task_id);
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
